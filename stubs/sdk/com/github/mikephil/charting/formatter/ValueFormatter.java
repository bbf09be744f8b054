// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.ValueFormatter (not served
// by any registry): only the member mine/PointActivity overrides.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
