// Stand-in for MPAndroidChart 3.x (not served by the registry): only the gesture kinds reported to
// OnChartGestureListener (LineChart handles the touches itself).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        /**
         * Unlike the library, no zoom or rotate kinds.
         */
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
