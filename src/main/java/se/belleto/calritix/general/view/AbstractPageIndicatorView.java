/*
 * Draws a horizontal row of round dots, one for each page reported by the subclass through
 * getNumberOfPages. When the stroke width dimen is nonzero, the dot at selectedPage is filled and
 * the others are outlined. onMeasure derives contentWidth from the page count, diameter, stroke
 * and spacing, and onDraw reads that shared field to center the row, so a measure pass (or
 * setPageCount) must come before drawing for the centering to fit the current count.
 * setSelectedPage changes only the highlighted index and requests a redraw.
 */
package se.belleto.calritix.general.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;

public abstract class AbstractPageIndicatorView extends View {

    /**
     * Shared by every dot in onDraw: the style is switched per dot, and bounds is reused to avoid
     * allocating during drawing.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    /**
     * Index of the highlighted dot; an index outside 0 to pages - 1 matches no dot, so every dot
     * is drawn outlined.
     */
    public int selectedPage = 0;
    /**
     * Pixel width of the whole dot row, written by onMeasure and setPageCount and read by onDraw
     * for centering.
     */
    public int contentWidth = 0;

    /**
     * These three pixel sizes are read once from dimen resources in the constructor and then
     * fixed.
     */
    public final int dotDiameter;
    public final int strokeWidth;
    public final int dotSpacing;

    public AbstractPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Resources resources = getResources();

        int color = ContextCompat.getColor(context, R.color.deprecated_brown_medium);
        paint.setColor(color);

        dotDiameter = resources.getDimensionPixelSize(R.dimen.view_pager_indicator_diameter);
        strokeWidth = resources.getDimensionPixelSize(R.dimen.view_pager_indicator_stroke_width);
        dotSpacing = resources.getDimensionPixelSize(R.dimen.view_pager_indicator_spacing);

        paint.setStrokeWidth(strokeWidth);
    }

    public abstract int getNumberOfPages();

    @Override
    public final void onDraw(Canvas canvas) {

        int pages = getNumberOfPages();

        // Left edge of the first dot's slot is half the spare width, or 0 when the view is
        // narrower than the row; for example, width 200 with contentWidth 42 gives x0 = 79.
        int x0 = Math.max(0, getWidth() - contentWidth) / 2;

        for (int i = 0; i < pages; i++) {
            // Each slot is dotDiameter + 2 * strokeWidth wide, and the oval is inset by
            // strokeWidth on every side so the centered stroke stays inside the slot.
            int left = x0 + strokeWidth;
            int top = getPaddingTop() + strokeWidth;
            int right = left + dotDiameter;
            int bottom = top + dotDiameter;

            bounds.set(left, top, right, bottom);

            // With a zero stroke width the style is not changed, and the paint color is set to
            // transparent instead.
            if (strokeWidth != 0) {
                paint.setStyle(i == selectedPage ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            } else {
                paint.setColor(Color.TRANSPARENT);
            }

            canvas.drawOval(bounds, paint);

            // Advances by one slot plus the gap; diameter 8, stroke 1 and spacing 6 move x0 by 16.
            x0 += dotDiameter + 2 * strokeWidth + dotSpacing;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int pages = getNumberOfPages();
        // Row width is pages slots plus pages - 1 gaps; 3 pages with diameter 8, stroke 1 and
        // spacing 6 give 3 * 10 + 2 * 6 = 42.
        contentWidth = pages * (dotDiameter + 2 * strokeWidth) + (pages - 1) * dotSpacing;

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;

            case MeasureSpec.AT_MOST:
                // AT_MOST caps the row width at the parent's limit, while UNSPECIFIED falls to
                // default and takes the full row width.
                measuredWidth = Math.min(contentWidth, widthSize);
                break;

            default:
                measuredWidth = contentWidth;
                break;
        }

        int measuredHeight;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;

            case MeasureSpec.AT_MOST:
                // Natural height is one dot slot plus the vertical padding, capped here by the
                // parent's limit.
                measuredHeight = Math.min(getPaddingTop() + dotDiameter + 2 * strokeWidth + getPaddingBottom(), heightSize);
                break;

            default:
                measuredHeight = getPaddingTop() + dotDiameter + 2 * strokeWidth + getPaddingBottom();
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @CallSuper
    public void setPageCount(int pageCount) {
        // Uses the same formula as onMeasure but requests neither layout nor redraw; overrides
        // must call super so contentWidth stays current.
        contentWidth = pageCount * (dotDiameter + 2 * strokeWidth) + (pageCount - 1) * dotSpacing;
    }

    /**
     * Only the highlight moves, so a redraw is enough and no new measure pass is needed.
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
        invalidate();
    }
}
