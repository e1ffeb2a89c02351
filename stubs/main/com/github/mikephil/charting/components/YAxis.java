// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.components;

/** A vertical axis, left or right, with room above and below the data in percent of its range. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    /** Labels beside the content area or inside it. */
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean mDrawBottomYLabelEntry = true;
    private boolean mDrawTopYLabelEntry = true;

    private final AxisDependency mAxisDependency;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mXOffset = 0f;
    }

    public AxisDependency getAxisDependency() { return mAxisDependency; }
    public YAxisLabelPosition getLabelPosition() { return mPosition; }
    public void setPosition(YAxisLabelPosition position) { mPosition = position; }
    public boolean isDrawBottomYLabelEntryEnabled() { return mDrawBottomYLabelEntry; }
    public boolean isDrawTopYLabelEntryEnabled() { return mDrawTopYLabelEntry; }
    public float getSpaceTop() { return mSpacePercentTop; }
    public void setSpaceTop(float percent) { mSpacePercentTop = percent; }
    public float getSpaceBottom() { return mSpacePercentBottom; }
    public void setSpaceBottom(float percent) { mSpacePercentBottom = percent; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        super.calculate(dataMin - range / 100f * mSpacePercentBottom, dataMax + range / 100f * mSpacePercentTop);
    }
}
