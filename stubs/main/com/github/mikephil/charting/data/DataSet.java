// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.YAxis;
import java.util.ArrayList;
import java.util.List;

/** Entries sorted by x, with their bounds and how they are drawn. */
public abstract class DataSet<T extends Entry> {
    public enum Rounding { UP, DOWN, CLOSEST }

    protected List<T> mEntries;
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;
    protected final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    private float mFormSize = 8f;
    private float mFormLineWidth = 3f;

    public DataSet(List<T> values, String label) {
        mEntries = values != null ? values : new ArrayList<>();
        mLabel = label;
        calcMinMax();
    }

    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mEntries) {
            mYMax = Math.max(mYMax, e.getY());
            mYMin = Math.min(mYMin, e.getY());
            mXMax = Math.max(mXMax, e.getX());
            mXMin = Math.min(mXMin, e.getX());
        }
    }

    public List<T> getValues() { return mEntries; }
    public int getEntryCount() { return mEntries.size(); }
    public T getEntryForIndex(int index) { return mEntries.get(index); }
    public float getYMin() { return mYMin; }
    public float getYMax() { return mYMax; }
    public float getXMin() { return mXMin; }
    public float getXMax() { return mXMax; }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public int getHighLightColor() { return mHighLightColor; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isHighlightEnabled() { return mHighlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }

    /** The size of this set's form (its mark in a legend) and the width of a line form. */
    public float getFormSize() { return mFormSize; }
    public void setFormSize(float size) { mFormSize = size; }
    public float getFormLineWidth() { return mFormLineWidth; }
    public void setFormLineWidth(float width) { mFormLineWidth = width; }

    /** The index of the entry at xValue, or the one before/after/closest when none is there; -1 when empty. */
    public int getEntryIndex(float xValue, Rounding rounding) {
        int best = -1;
        for (int i = 0; i < mEntries.size(); i++) {
            float x = mEntries.get(i).getX();
            if (x == xValue) {
                return i;
            }
            boolean fits = rounding == Rounding.CLOSEST
                || (rounding == Rounding.DOWN && x < xValue)
                || (rounding == Rounding.UP && x > xValue);
            if (fits && (best < 0 || Math.abs(x - xValue) < Math.abs(mEntries.get(best).getX() - xValue))) {
                best = i;
            }
        }
        return best;
    }

    /** The entry at xValue as rounded; of entries with the same x the first is taken (closestToY is not needed). */
    public T getEntryForXValue(float xValue, float closestToY, Rounding rounding) {
        return getEntryForXValue(xValue, rounding);
    }

    public T getEntryForXValue(float xValue, Rounding rounding) {
        int index = getEntryIndex(xValue, rounding);
        return index < 0 ? null : mEntries.get(index);
    }
}
