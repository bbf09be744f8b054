// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (not served by any
// registry): only the members mine/PointActivity calls, plus the getters a test reads.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;
    private final Object data;

    public BarEntry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
