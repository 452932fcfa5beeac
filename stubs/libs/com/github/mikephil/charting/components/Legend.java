// Stand-in for MPAndroidChart 3.x (not served by the registry): the chart's Legend; this stand-in only keeps
// its on/off switch and does not draw it (the app switches it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
