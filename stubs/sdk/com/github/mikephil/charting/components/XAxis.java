// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not served by any
// registry): only the members and constants mine/PointActivity uses.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public void setPosition(XAxisPosition pos) {
    }
}
