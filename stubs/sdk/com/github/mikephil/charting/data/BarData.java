// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not served by any
// registry): only the members mine/PointActivity calls, plus the getter a test reads.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarData {
    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueFormatter(ValueFormatter f) {
    }

    public void setBarWidth(float mBarWidth) {
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
