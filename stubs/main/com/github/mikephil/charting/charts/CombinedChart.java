// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.CombinedHighlighter;

/** Bars and lines in one chart: bars first, lines over them. */
public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlighter = new CombinedHighlighter(this, this);
    }

    @Override
    protected void prepare() {
        BarData bars = mData.getBarData();
        float half = bars != null ? bars.getBarWidth() / 2f : 0f;
        super.prepare();
        if (half > 0f) {
            mXAxisRenderer.computeAxis(mData.getXMin() - half, mData.getXMax() + half);
            mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
            mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only bar and line data are drawn here, while MPAndroidChart's CombinedChart also draws
        // scatter, candle and bubble data.
        if (mData.getBarData() != null) {
            drawBars(canvas, mData.getBarData());
        }
        if (mData.getLineData() != null) {
            drawLines(canvas, mData.getLineData());
        }
    }
}
