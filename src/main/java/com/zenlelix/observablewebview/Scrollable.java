/*
 * Declares a view whose scrolling can be observed and driven. Listeners are set, added, removed or
 * cleared, the view is scrolled to or queried for a vertical offset, and a ViewGroup can take over
 * touch interception.
 */
package com.zenlelix.observablewebview;

import android.view.ViewGroup;

public interface Scrollable {

    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

    /**
     * Set {@link ViewGroup} for touch interception.
     *
     * @param viewGroup Touch interception layer
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
