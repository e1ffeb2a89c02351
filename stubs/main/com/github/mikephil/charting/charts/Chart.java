// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A chart view: its data, axes parts, marker and highlight; without data it shows the no-data text. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected String mNoDataText = "No chart data available.";
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final XAxis mXAxis = new XAxis();
    /**
     * The legend and description are only held, and neither this class nor the charts shown here
     * draw them, unlike MPAndroidChart, which draws both by default.
     */
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected IMarker mMarker;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartHighlighter<?> mHighlighter;
    protected Highlight mHighlighted;
    protected float mExtraTopOffset;
    protected float mExtraBottomOffset;
    protected float mExtraLeftOffset;
    protected float mExtraRightOffset;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** Sets the data and clears the highlight; null shows the no-data text. */
    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    public T getData() { return mData; }
    public void setNoDataText(String text) { mNoDataText = text; }
    public void setNoDataTextColor(int color) { mInfoPaint.setColor(color); }
    public Legend getLegend() { return mLegend; }
    public void setDescription(Description description) { mDescription = description; }
    public Description getDescription() { return mDescription; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public XAxis getXAxis() { return mXAxis; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setHighlighter(ChartHighlighter<?> highlighter) { mHighlighter = highlighter; }
    public Highlight getHighlighted() { return mHighlighted; }
    public void setExtraTopOffset(float offset) { mExtraTopOffset = offset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = offset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = offset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = offset; }

    public void highlightValue(Highlight highlight) {
        mHighlighted = highlight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
    }
}
