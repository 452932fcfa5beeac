/*
 * Settles nested-scroll conflicts by reading each touch stream before the list handles it. The
 * down point is stored, and on every move the axis with more travel since then decides whether the
 * parent may intercept.
 */
package com.zenlelix.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView for use inside a pager or scrolling page: it keeps a drag only while it can scroll
 * in the drag's direction itself, and otherwise lets its parents intercept the gesture.
 */
public class VpRecyclerView extends RecyclerView {

    private float downX;
    private float downY;

    public VpRecyclerView(Context context) {
        super(context);
    }

    public VpRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // The axis with the larger travel wins. A finger moving left (dx < 0) asks for content
            // further right, direction 1; for example, dx = -30 and dy = 10 checks
            // canScrollHorizontally(1). At the end of the list that check is false, so the parent
            // may take the drag.
            boolean selfScrolls = Math.abs(dx) > Math.abs(dy)
                    ? canScrollHorizontally(dx < 0 ? 1 : -1)
                    : canScrollVertically(dy < 0 ? 1 : -1);
            getParent().requestDisallowInterceptTouchEvent(selfScrolls);
        }
        return super.dispatchTouchEvent(ev);
    }
}
