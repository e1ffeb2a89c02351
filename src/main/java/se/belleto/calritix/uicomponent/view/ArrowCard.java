/*
 * Draws a rounded card with a triangular arrow on its top or bottom edge and a soft shadow, as a
 * Drawable. Each bounds change rebuilds two paths and allocates an offscreen bitmap the size of
 * the bounds. One path is the body outline, which includes the arrow. The other is a tail outline
 * offset by the shadow sizes. draw clears that bitmap, strokes the tail with a blurred shadow
 * layer, fills the body over it, optionally strokes a border, then copies the bitmap onto the
 * target canvas. Nothing is drawn until bounds with positive width and height have been set.
 */
package se.belleto.calritix.uicomponent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import se.sparbankerna.calritix.R;

public class ArrowCard extends Drawable {

    /**
     * Gravity.TOP puts the arrow above the body; any other value puts it below.
     */
    public final int arrowGravity;
    /**
     * Also the blur radius of the shadow layer and the base shadow size from which the tail
     * rectangle is offset.
     */
    public final int shadowBottom;
    public final int shadowTop;
    public final int shadowLeft;
    public final int shadowRight;


    /**
     * When false, draw skips the border stroke, leaving only shadow and fill.
     */
    public boolean borderEnabled = true;

    public ArrowCard(Context context, int arrowOffset, int arrowHalfBase, int arrowGravity,
        int shadowLeft, int shadowTop, int shadowRight, int shadowBottom, int backgroundColorId) {

        int cornerRadius = context.getResources()
            .getDimensionPixelSize(R.dimen.corner_popover);
        // Fixed to true, so the arrow's center x is arrowOffset itself unless arrowOffset is -1.
        final boolean startAligned = true;
        this.arrowOffset = arrowOffset;
        this.arrowHalfBase = arrowHalfBase;
        this.arrowGravity = arrowGravity;
        this.shadowLeft = shadowLeft;
        this.shadowTop = shadowTop;
        this.shadowRight = shadowRight;
        this.shadowBottom = shadowBottom;
        this.cornerRadius = cornerRadius;
        this.startAligned = startAligned;
        this.strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.arrow_drawable_stroke_width);

        int backgroundColor = ContextCompat.getColor(context, backgroundColorId);
        int shadowColor = ContextCompat.getColor(context, R.color.deprecated_brown_dark);
        int borderColor = ContextCompat.getColor(context, R.color.deprecated_brown_soft);

        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setColor(backgroundColor);
        // The shadow has zero offset and blur radius shadowBottom, and this paint strokes only the
        // tail path, so the shadow follows the tail outline.
        this.outlinePaint.setShadowLayer(shadowBottom, 0, 0, shadowColor);

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(backgroundColor);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStrokeWidth(strokeWidth);
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(strokeWidth);

        // Erases the offscreen bitmap before every frame so earlier frames do not pile up.
        this.clearColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.bodyPath = new Path();
        this.tailPath = new Path();
    }

    public final int strokeWidth;

    public final Path bodyPath;
    public final Path tailPath;

    public final Paint outlinePaint;
    public final Paint fillPaint;
    public final Paint borderPaint;

    public final int cornerRadius;
    public final int clearColor;

    public final boolean startAligned;

    /**
     * Not final, but a new value only takes effect when updatePaths runs again.
     */
    public int arrowOffset;
    /**
     * Serves both as half the arrow's base width and as its height, giving a right-angled tip; the
     * same amount is reserved above or below the body.
     */
    public final int arrowHalfBase;

    public Bitmap offscreenBitmap;
    public Canvas offscreenCanvas;

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePaths(bounds);
    }

    public void updatePaths(Rect bounds) {
        // Empty bounds leave the previous bitmap and paths in place.
        if (bounds.width() > 0 && bounds.height() > 0) {
            offscreenCanvas = new Canvas();
            // A new ARGB_8888 bitmap is allocated on every accepted bounds change; 300 by 200
            // pixels takes 240,000 bytes.
            offscreenBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            offscreenCanvas.setBitmap(offscreenBitmap);

            // Half the stroke width keeps strokes centered on the path inside the bounds; a 3 px
            // stroke gives inset 1 by integer division.
            int inset = strokeWidth / 2;

            int left = bounds.left + inset;
            int right = bounds.right - shadowRight - inset;
            int top = bounds.top + (arrowGravity == Gravity.TOP ? arrowHalfBase : 0) + inset;
            int bottom = bounds.bottom - (arrowGravity != Gravity.TOP ? arrowHalfBase : 0) - shadowBottom - inset;

            int shadowSize = shadowBottom;
            // The tail is the body shifted by each side's shadow size minus shadowBottom: with
            // shadowLeft 2, shadowTop 2, shadowRight 6 and shadowBottom 4, its left and top move
            // in by 2, its right moves out by 2 and its bottom matches the body.
            int shadowDiff = shadowRight - shadowBottom;

            int rBodyLeft = left + shadowSize - shadowLeft;
            int rBodyRight = right + shadowDiff;
            int rBodyTop = top + shadowSize - shadowTop;
            int rBodyBottom = bottom;

            // Each corner arc comes from a square of side 2 * cornerRadius set into that corner.
            RectF bodyTopLeftOval = new RectF(left, top, left + cornerRadius * 2, top + cornerRadius * 2);
            RectF bodyTopRightOval = new RectF(right - cornerRadius * 2, top, right, top + cornerRadius * 2);
            RectF bodyBottomRightOval = new RectF(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom);
            RectF bodyBottomLeftOval = new RectF(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom);

            // Setup the tail
            RectF tailTopLeftOval = new RectF(rBodyLeft, rBodyTop, rBodyLeft + cornerRadius * 2, rBodyTop + cornerRadius * 2);
            RectF tailTopRightOval = new RectF(rBodyRight - cornerRadius * 2, rBodyTop, rBodyRight, rBodyTop + cornerRadius * 2);
            RectF tailBottomRightOval = new RectF(rBodyRight - cornerRadius * 2, rBodyBottom - cornerRadius * 2, rBodyRight, rBodyBottom);
            RectF tailBottomLeftOval = new RectF(rBodyLeft, rBodyBottom - cornerRadius * 2, rBodyLeft + cornerRadius * 2, rBodyBottom);

            // Bounds 0 to 300 wide with shadowRight 6 and inset 1 give left 1 and right 293, so an
            // offset of -1 puts the arrow at x 146.
            int arrowCenterX = startAligned ? arrowOffset : (right - arrowOffset);

            if (arrowOffset == -1) {
                arrowCenterX = (right - left) / 2;
            }

            this.bodyPath.rewind();
            this.tailPath.rewind();

            Path path = this.bodyPath;
            Path tailPath = this.tailPath;

            // arcTo joins each arc to the current point with a straight line, so the outline runs
            // from the tip to the right end of the arrow base, clockwise round the four corners,
            // then to the left end of the base, where close returns to the tip.
            if (arrowGravity == Gravity.TOP) {
                path.moveTo(arrowCenterX, bounds.top + inset);
                path.lineTo(arrowCenterX + arrowHalfBase, top);
                path.arcTo(bodyTopRightOval, 270, 90);
                path.arcTo(bodyBottomRightOval, 0, 90);
                path.arcTo(bodyBottomLeftOval, 90, 90);
                path.arcTo(bodyTopLeftOval, 180, 90);
                path.lineTo(arrowCenterX - arrowHalfBase, top);

                // Here the tail has no arrow; it starts at the midpoint of the body width on the
                // tail's top edge.
                tailPath.moveTo((right - left) / 2, rBodyTop + inset);
                tailPath.arcTo(tailTopRightOval, 270, 90);
                tailPath.arcTo(tailBottomRightOval, 0, 90);
                tailPath.arcTo(tailBottomLeftOval, 90, 90);
                tailPath.arcTo(tailTopLeftOval, 180, 90);
            } else {
                // Mirrored order: tip below the body, left end of the base, clockwise from the
                // bottom-left corner, then the right end of the base.
                path.moveTo(arrowCenterX, bounds.bottom - inset - shadowSize);
                path.lineTo(arrowCenterX - arrowHalfBase, rBodyBottom);
                path.arcTo(bodyBottomLeftOval, 90, 90);
                path.arcTo(bodyTopLeftOval, 180, 90);
                path.arcTo(bodyTopRightOval, 270, 90);
                path.arcTo(bodyBottomRightOval, 0, 90);
                path.lineTo(arrowCenterX + arrowHalfBase, rBodyBottom);

                // The tail's tip is shifted left and down by shadowDiff to match the shifted tail
                // rectangle.
                tailPath.moveTo(arrowCenterX - shadowDiff, bounds.bottom - inset - shadowSize + shadowDiff);
                tailPath.lineTo(arrowCenterX - arrowHalfBase, rBodyBottom);
                tailPath.arcTo(tailBottomLeftOval, 90, 90);
                tailPath.arcTo(tailTopLeftOval, 180, 90);
                tailPath.arcTo(tailTopRightOval, 270, 90);
                tailPath.arcTo(tailBottomRightOval, 0, 90);
                tailPath.lineTo(arrowCenterX + arrowHalfBase, rBodyBottom);
            }


            tailPath.close();
            path.close();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        if (offscreenBitmap == null) return;

        offscreenBitmap.eraseColor(clearColor);

        // The shadowed tail goes first so the body fill covers the shadow inside the card and only
        // the blur outside stays visible.
        offscreenCanvas.drawPath(tailPath, outlinePaint);
        offscreenCanvas.drawPath(bodyPath, fillPaint);

        if (borderEnabled) offscreenCanvas.drawPath(bodyPath, borderPaint);
        // fillPaint both fills the body and copies the bitmap, so alpha and color filter set on
        // this drawable apply to both steps.
        canvas.drawBitmap(offscreenBitmap, 0, 0, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners and the shadow leave pixels partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
