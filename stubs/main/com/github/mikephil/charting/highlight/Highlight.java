// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

/** A highlighted value: its x and y, the data set it is in and that set's axis. */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private final YAxis.AxisDependency mAxis;

    public Highlight(float x, float y, int dataSetIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mAxis = axis;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public YAxis.AxisDependency getAxis() { return mAxis; }
}
