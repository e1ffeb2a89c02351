/*
 * Redraws a range of text unchanged and adds a dashed line along the bottom of its line box. The
 * style comes from public fields that start at 0 and must be set before use.
 */
package se.belleto.calritix.uicomponent.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.Gravity;

/**
 * Style a range of text so that is underlined with a dashed line.
 */
public class DashedUnderlineSpan extends ReplacementSpan {
	public int strokeWidth;
	public int gapLength;
	public int dashLength;
	public int gravity;
	public int color;

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Returns the text width and leaves fm untouched, so the line height does not change.
		return ((int) paint.measureText(text, start, end));
	}

	@Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		int length = dashLength;

		if (text != null) {
			int textColor = paint.getColor();
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);

			float width = paint.measureText(text, start, end);
			float left = x;
			float right = x + width;

			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ||
				(gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END) {
				left = right - width;
			} else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				left = (right + x - width) / 2.f;
				right = left + width;
			}

			//Draw dash for text
			float linePos = left;
			// Half the stroke width above bottom keeps the line inside the line box.
			float currentY = bottom - strokeWidth/2;

			// Whole dashes are drawn while they fit, then a shorter last piece reaches right. With
			// width 25, dash 4 and gap 2, dashes start at 0, 6, 12 and 18, and a final piece runs
			// from 24 to 25. dashLength plus gapLength must be above 0 or the loop never advances.
			while (linePos + length <= right) {
				canvas.drawLine(linePos, currentY, linePos + length, currentY, paint);
				linePos += length + gapLength;
			}

			if (linePos < right)
				canvas.drawLine(linePos, currentY, right, currentY, paint);

			//Draw text
			paint.setColor(textColor);
			canvas.drawText(text, start, end, x, y, paint);
		}
	}
}
