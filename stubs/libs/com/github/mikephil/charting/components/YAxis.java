// Stand-in for MPAndroidChart 3.x (not served by the registry): a y axis; it keeps the value range the chart
// maps onto its height (the data range plus 10% space above and below). Its labels are not drawn.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private float axisMinimum;
    private float axisMaximum;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Unlike the library's, this range never keeps a custom minimum or maximum.
     */
    public void calculate(float dataMin, float dataMax) {
        if (dataMax == dataMin) {
            dataMax += 1f;
            dataMin -= 1f;
        }
        float space = (dataMax - dataMin) * 0.1f;
        axisMinimum = dataMin - space;
        axisMaximum = dataMax + space;
    }
}
