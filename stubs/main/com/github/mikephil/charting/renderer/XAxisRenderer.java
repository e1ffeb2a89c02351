// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the x axis's labels below (or above) the content area and its grid lines. */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    public void computeAxis(float min, float max) {
        mXAxis.calculate(min, max);
        mXAxis.computeEntries();
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Every position other than BOTTOM puts the labels above the content area here, spaced by
        // the axis's x offset; MPAndroidChart's renderer handles each position on its own and
        // spaces x axis labels by the y offset.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
            ? mViewPortHandler.contentBottom() + mXAxis.getTextSize() + mXAxis.getXOffset()
            : mViewPortHandler.contentTop() - mXAxis.getXOffset();
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pts = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pts);
            String label = mXAxis.getFormattedLabel(i);
            float x = pts[0];
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                // The first and last labels are moved inside the view's width.
                float half = mAxisLabelPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(x, c.getWidth() - half));
            }
            c.drawText(label, x, y, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        // The axis's grid line width is never set on this paint, unlike MPAndroidChart, which
        // applies it.
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            float[] pts = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pts);
            c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
