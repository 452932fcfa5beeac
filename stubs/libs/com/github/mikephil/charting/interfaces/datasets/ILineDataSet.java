// Stand-in for MPAndroidChart 3.x (not served by the registry): the line data set type handed to IFillFormatter.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
