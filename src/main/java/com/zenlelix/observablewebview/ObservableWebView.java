/*
 * Wraps the X5 WebView so scroll and touch events fan out to a list of callbacks.
 * dispatchTouchEvent marks the start and end of a touch. onScrollChanged then reports each scroll
 * Y with firstScroll and dragging flags, and derives the direction from the previous Y. The touch
 * handlers and onScrollChanged share prevScrollY, firstScroll, dragging and scrollState.
 */
package com.zenlelix.observablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * X5 WebView that reports the page's scroll position and the touch phases to its callbacks.
 */
public class ObservableWebView extends WebView implements Scrollable {

    /**
     * Every callback gets each event in registration order, and duplicates are called once per
     * copy. A callback must not add or remove callbacks while being notified, or the for-each loop
     * throws ConcurrentModificationException.
     */
    private final List<ObservableScrollViewCallbacks> callbacks = new ArrayList<>();
    private ViewGroup touchInterceptionViewGroup;
    private int prevScrollY;
    /**
     * True from ACTION_DOWN until the first scroll change reported after it.
     */
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The X5 WebView calls this with the page's scroll position (from the X5 core or the system
     * WebView it falls back to).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ObservableScrollViewCallbacks callback : callbacks) {
            callback.onScrollChanged(t, firstScroll, dragging);
        }
        // Cleared only after notifying, so just the first change after a touch-down reports true.
        firstScroll = false;
        // A growing Y sets UP and a shrinking Y sets DOWN; an unchanged Y keeps the previous
        // state. Example: prevScrollY 200 and t 260 give UP.
        if (prevScrollY < t) {
            scrollState = ScrollState.UP;
        } else if (t < prevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        prevScrollY = t;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = true;
                dragging = true;
                scrollState = ScrollState.STOP;
                // Callbacks hear about the touch-down before the WebView itself handles it.
                for (ObservableScrollViewCallbacks callback : callbacks) {
                    callback.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (ObservableScrollViewCallbacks callback : callbacks) {
                    // Reports the last direction seen since ACTION_DOWN, or STOP if the page
                    // didn't scroll.
                    callback.onUpOrCancelMotionEvent(scrollState);
                }
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // the page asks its parents not to intercept while it scrolls; the interception layer may still
        if (touchInterceptionViewGroup != null) {
            touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.clear();
        callbacks.add(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.add(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        callbacks.clear();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Scrolls the view returned by getView(), keeping its current horizontal offset.
        getView().scrollTo(getView().getScrollX(), y);
    }

    @Override
    public int getCurrentScrollY() {
        return getWebScrollY();
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }
}
