// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart with an x axis and two y axes: draws grid, bars, lines, axis labels and the marker at the
 * highlighted value, which a touch sets (and lifting the finger clears).
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected float mMinOffset = 15f;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDragXEnabled = true;
    protected OnChartGestureListener mGestureListener;
    private static final float CIRCLE_RADIUS_DP = 4f;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }
    /**
     * These zoom flags are only stored and this stub never scales the chart, unlike
     * MPAndroidChart, which pinch-zooms and double-tap-zooms by them.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }
    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }
    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { mDoubleTapToZoomEnabled = enabled; }
    /** Whether dragging sideways moves the highlight along the x axis (on by default). */
    public void setDragXEnabled(boolean enabled) { mDragXEnabled = enabled; }
    public void setOnChartGestureListener(OnChartGestureListener listener) { mGestureListener = listener; }

    /** The pixel position of a value on the given axis. */
    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return getTransformer(axis).getPixelForValues(x, y);
    }

    public YAxisRenderer getRendererLeftYAxis() { return mAxisRendererLeft; }
    public YAxisRenderer getRendererRightYAxis() { return mAxisRendererRight; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** The y value that bars start from. */
    protected float getBarBase() {
        return 0f;
    }

    /** Lays out the content area and the axis ranges for the current data. */
    protected void prepare() {
        float minOffset = Utils.convertDpToPixel(mMinOffset);
        float bottomLabels = mXAxis.isEnabled() ? mXAxis.getTextSize() * 2 : 0f;
        mViewPortHandler.restrainViewPort(minOffset + mExtraLeftOffset, minOffset + mExtraTopOffset,
            getWidth() - minOffset - mExtraRightOffset, getHeight() - minOffset - mExtraBottomOffset - bottomLabels);
        mXAxisRenderer.computeAxis(mData.getXMin(), mData.getXMax());
        mAxisRendererLeft.computeAxis(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRendererRight.computeAxis(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        // Offsets and axis ranges are recomputed on every draw here, and no value labels are
        // drawn, unlike MPAndroidChart, which draws values by default.
        prepare();
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        canvas.restore();
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mMarker != null && mHighlighted != null) {
            DataSet<?> set = dataSetOf(mHighlighted);
            Entry e = set == null ? null : set.getEntryForXValue(mHighlighted.getX(), DataSet.Rounding.CLOSEST);
            if (e != null) {
                float[] pts = {e.getX(), e.getY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
                mMarker.refreshContent(e, mHighlighted);
                mMarker.draw(canvas, pts[0], pts[1]);
            }
        }
    }

    private DataSet<?> dataSetOf(Highlight h) {
        return (DataSet<?>) mData.getDataSetByIndex(h.getDataSetIndex());
    }

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    protected void drawBars(Canvas canvas, BarData data) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float half = data.getBarWidth() / 2f;
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            for (BarEntry e : set.getValues()) {
                float[] pts = {e.getX() - half, e.getY(), e.getX() + half, getBarBase()};
                trans.pointValuesToPixel(pts);
                // Bars of every data set at the highlighted x take that set's highlight color in
                // place of their own, while MPAndroidChart marks only the highlighted set, as an
                // overlay.
                boolean highlighted = mHighlighted != null && set.isHighlightEnabled() && mHighlighted.getX() == e.getX();
                mRenderPaint.setColor(highlighted ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]), mRenderPaint);
            }
        }
    }

    protected void drawLines(Canvas canvas, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            Path path = new Path();
            float[] prev = null;
            float[] first = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] pts = {e.getX(), e.getY()};
                trans.pointValuesToPixel(pts);
                if (i == 0) {
                    path.moveTo(pts[0], pts[1]);
                    first = pts;
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    path.lineTo(pts[0], pts[1]);
                } else {
                    // A smooth curve: leaves and meets each point horizontally.
                    float midX = (prev[0] + pts[0]) / 2f;
                    // Every mode but LINEAR takes this curve here, STEPPED included, while
                    // MPAndroidChart draws steps for STEPPED.
                    path.cubicTo(midX, prev[1], midX, pts[1], pts[0], pts[1]);
                }
                prev = pts;
            }
            if (set.isDrawFilledEnabled() && prev != null) {
                // Outside a LineChart the fill formatter is skipped and the fill runs to y = 0,
                // while MPAndroidChart's CombinedChart asks the formatter too.
                float fillY = set.getFillFormatter() != null && this instanceof LineChart
                    ? set.getFillFormatter().getFillLinePosition(set, (LineChart) this) : 0f;
                float[] base = {0f, fillY};
                trans.pointValuesToPixel(base);
                Path fill = new Path(path);
                fill.lineTo(prev[0], base[1]);
                fill.lineTo(first[0], base[1]);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            canvas.drawPath(path, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float[] pts = {set.getEntryForIndex(i).getX(), set.getEntryForIndex(i).getY()};
                    trans.pointValuesToPixel(pts);
                    // Circles have a fixed 4 dp radius in the line color here, while
                    // MPAndroidChart takes both from the data set.
                    canvas.drawCircle(pts[0], pts[1], Utils.convertDpToPixel(CIRCLE_RADIUS_DP), mRenderPaint);
                }
            }
        }
    }

    /** Keeps the highlight after the finger lifts; the default clears it. */
    protected boolean keepsHighlightOnRelease() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mHighlighter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                } else if (!mDragXEnabled) {
                    return true;
                }
                prepare();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                highlightValue(mHighlighter.getHighlight(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Clearing on release is this stub's default, while MPAndroidChart keeps a tapped
                // highlight until the next tap.
                if (!keepsHighlightOnRelease()) {
                    highlightValue(null);
                }
                if (mGestureListener != null) {
                    // The end is always reported as DRAG here, while MPAndroidChart reports the
                    // last gesture it recognised.
                    mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.DRAG);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
