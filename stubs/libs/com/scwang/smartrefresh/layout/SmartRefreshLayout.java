// Stand-in for SmartRefreshLayout 1.1.0 (not served by the registry): holds one content view with a header
// above and a footer below; pulling down at the top refreshes, pulling up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private View header;
    private View footer;
    private View content;

    private boolean enableRefresh = true;
    // As in the library, load more is on once a load-more listener is set, unless set by hand.
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean noMoreData = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean pullingDown;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && (child instanceof ClassicsHeader || child instanceof MaterialHeader)) {
                header = child;
            } else if (footer == null && child instanceof ClassicsFooter) {
                footer = child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
        // A header or footer is only as tall as its own content, never the whole layout.
        if (header.getLayoutParams().height == LayoutParams.MATCH_PARENT) header.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        if (footer.getLayoutParams().height == LayoutParams.MATCH_PARENT) footer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the top edge and the footer just below the bottom edge;
        // both come into view by the same offset that moves the content.
        int width = right - left;
        int height = bottom - top;
        if (header != null) header.layout(0, -header.getMeasuredHeight(), width, 0);
        if (footer != null) footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFooterText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Unlike the library, a null listener here switches load more off again when it was not
        // set by hand.
        if (!manualLoadMore) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (refreshing) {
            refreshing = false;
            header.setActivated(false);
            setHeaderText(success ? "刷新完成" : "刷新失败");
            // The header closes at once, unlike the library, which keeps the finished text shown
            // for a moment before closing.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (loading) {
            loading = false;
            setFooterText(noMoreData ? "没有更多数据了" : success ? "加载完成" : "加载失败");
            // As in finishRefresh, the footer closes at once instead of first showing the result
            // for a moment.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (!loading) setFooterText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startDrag(ev.getY() - downY);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startDrag(ev.getY() - downY);
                if (dragging) drag(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                break;
        }
        return true;
    }

    // A drag starts past the touch slop, downwards when the content is at its top and upwards
    // when it is at its end.
    private boolean startDrag(float dy) {
        if (refreshing || loading || content == null) return false;
        if (dy > touchSlop && enableRefresh && !canScroll(-1)) {
            pullingDown = true;
            if (animator != null) animator.cancel();
            return true;
        }
        if (dy < -touchSlop && enableLoadMore && !canScroll(1)) {
            pullingDown = false;
            if (animator != null) animator.cancel();
            return true;
        }
        return false;
    }

    private void drag(float dy) {
        // Half the finger distance, so the pull feels damped.
        int next = pullingDown ? (int) Math.max(0, (dy - touchSlop) / 2) : (int) Math.min(0, (dy + touchSlop) / 2);
        setOffset(next);
        if (pullingDown) {
            setHeaderText(next >= trigger(header) ? "释放立即刷新" : "下拉可以刷新");
        } else if (!noMoreData) {
            setFooterText(-next >= trigger(footer) ? "释放立即加载" : "上拉加载更多");
        }
    }

    private void release() {
        if (pullingDown && offset >= trigger(header)) {
            refreshing = true;
            header.setActivated(true);
            setHeaderText("正在刷新...");
            moveTo(trigger(header));
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else if (!pullingDown && -offset >= trigger(footer) && !noMoreData) {
            loading = true;
            setFooterText("正在加载...");
            moveTo(-trigger(footer));
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        } else {
            moveTo(0);
        }
    }

    private int trigger(View v) {
        return v.getHeight() > 0 ? v.getHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(int value) {
        offset = value;
        if (content != null) content.setTranslationY(value);
        if (header != null) header.setTranslationY(value);
        if (footer != null) footer.setTranslationY(value);
    }

    private void setHeaderText(String text) {
        if (header instanceof TextView) ((TextView) header).setText(text);
    }

    private void setFooterText(String text) {
        if (footer instanceof TextView) ((TextView) footer).setText(text);
    }

    private boolean canScroll(int direction) {
        View target = scrollable(content);
        return (target != null ? target : content).canScrollVertically(direction);
    }

    // The content may wrap its list (e.g. with an empty view), so look for the visible scrolling view.
    private static View scrollable(View v) {
        if (v.getVisibility() != VISIBLE) return null;
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
