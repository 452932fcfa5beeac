// Stand-in for MPAndroidChart 3.x (not served by the registry): the chart type handed to IFillFormatter.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
