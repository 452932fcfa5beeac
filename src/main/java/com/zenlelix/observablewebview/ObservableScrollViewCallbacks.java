/*
 * Declares the callbacks a scrolling view reports: each scroll offset change, touch down, and
 * touch up or cancel.
 */
package com.zenlelix.observablewebview;

public interface ObservableScrollViewCallbacks {
    /**
     * Called on every scroll change.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
