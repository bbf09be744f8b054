// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (not served by any
// registry): only the members mine/PointActivity calls, plus the getters a test reads.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> values;
    private final String label;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.values = yVals;
        this.label = label;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setColors(List<Integer> colors) {
    }

    public int getEntryCount() {
        return values.size();
    }

    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }
}
