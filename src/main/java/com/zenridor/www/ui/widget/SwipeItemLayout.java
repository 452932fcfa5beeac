/*
 * Shows a row's menu by scrolling the whole layout left. scrollX runs from 0 (closed) to the
 * menu's width (open), because the menu is laid out just past the row's right edge. dragBy moves
 * the row directly under a finger, while open, close and settle animate through the Scroller that
 * computeScroll advances frame by frame. The nested listener finds the row under a touch, closes
 * other open rows, and calls dragBy and settle on that row.
 */
package com.zenridor.www.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that can be swiped left to show a menu. The first child is the row content, filling the
 * row; the second child is the menu, laid out just right of it. The row is opened by scrolling it
 * by the menu's width. Swipes are driven by {@link OnSwipeItemTouchListener} on the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Every direct scrollTo first force-finishes it, so an animation still running cannot pull the
     * row back on the next frame.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * This is the menu's laid-out width. It is 0 before the first layout or when there is no
     * second child, and open() then acts like close().
     */
    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void open() {
        smoothScrollTo(menuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    /** Follows a finger moved by dx (positive to the left), within closed..open. */
    private void dragBy(float dx) {
        scroller.forceFinished(true);
        // The new scroll is clamped to 0..menuWidth; with a 240 px menu, scrollX 200 plus dx 60
        // stops at 240.
        scrollTo((int) Math.max(0, Math.min(menuWidth(), getScrollX() + dx)), 0);
    }

    /** Opens or closes, whichever is nearer. */
    private void settle() {
        // The split is half the menu width, rounded down: with 240 px, scrollX 121 opens and 120
        // closes.
        if (getScrollX() > menuWidth() / 2) open();
        else close();
    }

    private void smoothScrollTo(int x) {
        scroller.forceFinished(true);
        // The move starts from the current scrollX, so a half-dragged row finishes its 200 ms move
        // from where it is.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // The row takes the content's size plus its margins and the row padding, resolved against
        // the parent's spec; child 0 must exist.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int width = resolveSize(content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The menu's width comes from its own layout width against an unspecified size, so
        // wrap_content takes its natural width. Its height is set exactly to the row's inner
        // height.
        if (getChildCount() > 1) {
            // the menu is as tall as the row
            getChildAt(1).measure(
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                            getChildAt(1).getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + lp.leftMargin;
        int top = getPaddingTop() + lp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu starts at the row's full width, hidden at scrollX 0. For a 360 px row, a
            // 240 px menu spans 360..600; at scrollX 240 the view shows 240..600, which is the
            // content's last 120 px and the whole menu.
            int menuLeft = r - l;
            menu.layout(menuLeft, getPaddingTop(), menuLeft + menu.getMeasuredWidth(),
                    getPaddingTop() + menu.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a recycled row comes back closed
        scroller.forceFinished(true);
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Together with the generate methods, this keeps every child on MarginLayoutParams, which
        // onMeasure and onLayout cast to.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    /**
     * Opens a row on a left swipe and closes it on a right swipe or a tap on its content. A touch
     * that starts while another row is open only closes that row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /** The row under the finger, or null. */
        private SwipeItemLayout item;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;
        /** True while this listener, not the rows or the list, handles the gesture. */
        private boolean intercepting;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = x;
                    downY = e.getY();
                    dragging = false;
                    intercepting = false;
                    View child = rv.findChildViewUnder(x, e.getY());
                    item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Closes every other open row on screen. If any was open, the gesture does
                    // only that, and item is cleared so nothing else follows.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View v = rv.getChildAt(i);
                        if (v != item && v instanceof SwipeItemLayout && ((SwipeItemLayout) v).isOpen()) {
                            ((SwipeItemLayout) v).close();
                            intercepting = true;
                        }
                    }
                    // An open row's content is visible left of getRight() - scrollX. A 360 px row
                    // at scrollX 240 gives 120, so a touch at x 100 is taken here and one at x 200
                    // is left to the menu.
                    if (intercepting) {
                        item = null;
                    } else if (item != null && item.isOpen() && x < item.getRight() - item.getScrollX()) {
                        // touch on the visible content of the open row: a tap closes it, a swipe drags it
                        intercepting = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // A drag needs a row, a move past the touch slop, and a move more sideways
                    // than vertical; with slop 16, 20 px across and 30 px down stays a list
                    // scroll. lastX restarts so the slop distance is not applied as a jump.
                    if (item != null && !dragging && Math.abs(x - downX) > touchSlop
                            && Math.abs(x - downX) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        intercepting = true;
                        lastX = x;
                        if (rv.getParent() != null) rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        // lastX - x is positive for a move to the left, which raises scrollX
                        // toward open.
                        item.dragBy(lastX - x);
                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a gesture this listener owned moves the row at the end: a drag snaps to
                    // the nearer end, and a tap on the open content closes it.
                    if (item != null && intercepting) {
                        if (dragging) item.settle();
                        else item.close();
                    }
                    item = null;
                    dragging = false;
                    break;
            }
            return intercepting;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
