/*
 * Draws an HTML list item's marker, either a text label or a filled bullet, in the leading margin
 * of the item's text. The static measureLeadingMargin computes the margin width before the span
 * exists, because that width must be passed to the superclass constructor. The constructor then
 * rebuilds the same font and size into its own paint, adds the style's color, and caches the sizes
 * that drawLeadingMargin uses.
 */
package se.belleto.calritix.general.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.StyleUtil;
import se.belleto.calritix.uicomponent.TypefaceLoader;

public abstract class HtmlLeadingMarginSpan extends LeadingMarginSpan.Standard {
  /**
   * Drawing uses this paint instead of the one the layout passes in, so markers keep the style's
   * font, size and color.
   */
  public final Paint paint;
  public final float labelWidth;
  public final float bulletRadius;
  public final float bulletMarginEnd;

  public HtmlLeadingMarginSpan(final Context context, final int listLevel, final int styleResourceId) {

    super(measureLeadingMargin(context, listLevel, styleResourceId));

    final Typeface typeface = TypefaceLoader.load(
      context,
      TypefaceLoader.Font.fromId(
        StyleUtil.getFontId(styleResourceId, context)));

    // A styleResourceId of 0 leaves the text size at 0 and the color black.
    int textSize = 0;
    if (styleResourceId != 0) {
      TypedArray textAppearanceTypedArray = context.obtainStyledAttributes(
        styleResourceId,
        new int[]{android.R.attr.textSize});

      textSize = textAppearanceTypedArray.getDimensionPixelSize(0, 0);
      textAppearanceTypedArray.recycle();
    }

    int color = Color.BLACK;
    if (styleResourceId != 0) {
      TypedArray textAppearanceTypedArray = context.obtainStyledAttributes(
        styleResourceId,
        new int[]{android.R.attr.textColor});

      color = textAppearanceTypedArray.getColor(0, Color.BLACK);
      textAppearanceTypedArray.recycle();
    }

    paint = new Paint();
    {
      paint.setTypeface(typeface);
      paint.setTextSize(textSize);
      paint.setColor(color);
    }

    bulletRadius = context.getResources().getDimension(R.dimen.html_bullet_radius);
    bulletMarginEnd = context.getResources().getDimension(R.dimen.html_bullet_margin_end);
    // getLabelText is called during construction, and this width is used for all later label
    // drawing.
    labelWidth = paint.measureText(getLabelText());
  }

  /**
   * Reserves room for the wider marker at every nesting level. It takes the larger of two widths,
   * "0. " plus 5 pixels or the bullet diameter plus both bullet margins, multiplies by listLevel
   * and rounds up. Example: a label width of 22 against a bullet width of 18 (radius 3, margins 6
   * and 6), at level 2, gives 44.
   */
  public static int measureLeadingMargin(final Context context, final int listLevel, final int styleResourceId) {

    final Typeface typeface = TypefaceLoader.load(
      context,
      TypefaceLoader.Font.fromId(
        StyleUtil.getFontId(styleResourceId, context)));

    int textSize = 0;
    if (styleResourceId != 0) {
      TypedArray textAppearanceTypedArray = context.obtainStyledAttributes(
        styleResourceId,
        new int[]{android.R.attr.textSize});

      textSize = textAppearanceTypedArray.getDimensionPixelSize(0, 0);
      textAppearanceTypedArray.recycle();
    }

    final Paint paint = new Paint();
    {
      paint.setTypeface(typeface);
      paint.setTextSize(textSize);
    }


    final float labelWidth = paint.measureText("0. ") + 5; // extra space after the widest label
    final float bulletWidth = 2 * context.getResources().getDimension(R.dimen.html_bullet_radius);
    final float bulletMarginStart = context.getResources().getDimension(R.dimen.html_bullet_margin_start);
    final float bulletMarginEnd = context.getResources().getDimension(R.dimen.html_bullet_margin_end);

    float leadingMargin = Math.max(
      labelWidth,
      bulletWidth + bulletMarginStart + bulletMarginEnd);

    return (int) Math.ceil(listLevel * leadingMargin);
  }

  public abstract String getLabelText();

  public abstract boolean isOrdered();

  @Override
  public final void drawLeadingMargin(
    final Canvas canvas,
    final Paint paint,
    final int x,
    final int dir,
    final int top,
    final int baseline,
    final int bottom,
    final CharSequence text,
    final int start,
    final int end,
    final boolean first,
    final Layout layout) {

    super.drawLeadingMargin(
      canvas,
      paint,
      x,
      dir,
      top,
      baseline,
      bottom,
      text,
      start,
      end,
      first,
      layout);

    // The text must be Spanned. The marker is drawn only on the line where this span starts, so
    // wrapped lines of the same item get indentation alone.
    Spanned spanned = (Spanned) text;
    int spanStart = spanned.getSpanStart(this);
    if (spanStart == start) {

      if (isOrdered()) {
        // The label ends exactly at the inner edge of the margin, x plus the margin width.
        canvas.drawText(
          getLabelText(),
          x + getLeadingMargin(true) - labelWidth,
          baseline,
          this.paint);
      } else {
        // The bullet is centered vertically in the line, with its right edge bulletMarginEnd short
        // of the margin's inner edge.
        canvas.drawCircle(
          x + getLeadingMargin(true) - bulletRadius - bulletMarginEnd,
          (top + ((bottom - top) / 2.f)),
          bulletRadius,
          this.paint);
      }
    }
  }
}
