// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served by any
// registry): only what mine/PointActivity calls, all of it in AxisBase.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
