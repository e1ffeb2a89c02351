// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.data;

/** Line and bar data drawn in one chart; its data sets are those of both. */
public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData mLineData;
    private BarData mBarData;

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public LineData getLineData() { return mLineData; }
    public BarData getBarData() { return mBarData; }

    @Override
    public void notifyDataChanged() {
        mDataSets.clear();
        if (mBarData != null) {
            mDataSets.addAll(mBarData.getDataSets());
        }
        if (mLineData != null) {
            mDataSets.addAll(mLineData.getDataSets());
        }
        calcMinMax();
    }
}
