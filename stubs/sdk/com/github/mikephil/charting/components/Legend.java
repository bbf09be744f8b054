// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served by any
// registry): only the members and constants mine/PointActivity uses.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { CENTER }

    public void setForm(LegendForm shape) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
    }
}
