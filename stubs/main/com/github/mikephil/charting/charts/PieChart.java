// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served by the registry here.
// It draws plainly on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * A pie with a hole (a ring): each slice of the data set a share of the circle as its value of the sum,
 * from the top clockwise, its icon in its middle, the center text in the hole. A tap on a slice tells the listener.
 */
public class PieChart extends Chart<PieData> {
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircle = new RectF();
    private CharSequence mCenterText = "";
    /**
     * The hole is fixed at half the radius here, while MPAndroidChart lets setHoleRadius change
     * it.
     */
    private static final float HOLE_RADIUS_PERCENT = 50f;
    private OnChartValueSelectedListener mSelectionListener;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(16f));
    }

    public void setCenterText(CharSequence text) { mCenterText = text != null ? text : ""; invalidate(); }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = mData != null ? mData.getDataSet() : null;
        if (set == null) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCircle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = set.getYValueSum();
        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = sum > 0f ? 360f * entry.getValue() / sum : 0f;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mCircle, angle, sweep, true, mSlicePaint);
            Drawable icon = entry.getIcon();
            if (icon != null && sweep > 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float iconRadius = radius * (1f + HOLE_RADIUS_PERCENT / 100f) / 2f;
                int x = (int) (cx + iconRadius * Math.cos(middle));
                int y = (int) (cy + iconRadius * Math.sin(middle));
                int half = (int) Utils.convertDpToPixel(10f);
                icon.setBounds(x - half, y - half, x + half, y + half);
                icon.draw(canvas);
            }
            angle += sweep;
        }
        // No entry labels or values are drawn on the slices, unlike MPAndroidChart, which draws
        // both by default.
        canvas.drawCircle(cx, cy, radius * HOLE_RADIUS_PERCENT / 100f, mHolePaint);
        canvas.drawText(mCenterText.toString(), cx, cy - (mCenterTextPaint.descent() + mCenterTextPaint.ascent()) / 2f, mCenterTextPaint);
    }

    /** The index of the slice at ([x], [y]), or -1 for none (outside the ring or in its hole). */
    private int getIndexForPosition(float x, float y) {
        PieDataSet set = mData != null ? mData.getDataSet() : null;
        if (set == null) {
            return -1;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        double distance = Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        if (distance > radius || distance < radius * HOLE_RADIUS_PERCENT / 100f) {
            return -1;
        }
        double fromTop = (Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f)) + 450.0) % 360.0;
        float sum = set.getYValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum > 0f ? 360f * set.getEntryForIndex(i).getValue() / sum : 0f;
            if (fromTop >= start && fromTop < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || mSelectionListener == null) {
            return super.onTouchEvent(event);
        }
        int index = getIndexForPosition(event.getX(), event.getY());
        if (index < 0) {
            mSelectionListener.onNothingSelected();
        } else {
            PieEntry entry = mData.getDataSet().getEntryForIndex(index);
            // Only the listener learns of the tap, and the slice is not highlighted or moved out,
            // unlike MPAndroidChart, which highlights the tapped slice and shifts it.
            mSelectionListener.onValueSelected(entry, new Highlight(index, entry.getValue(), 0, YAxis.AxisDependency.LEFT));
        }
        return true;
    }
}
