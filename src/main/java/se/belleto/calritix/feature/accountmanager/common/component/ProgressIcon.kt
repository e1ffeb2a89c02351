/*
 * Draws a fixed-size ring into a bitmap once, when the object is built. A full track circle is
 * painted first and the fill arc over it.
 */
package se.belleto.calritix.feature.accountmanager.common.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** A ring filled clockwise from the top as far as [percent] (0 to 100) of a goal. */
class ProgressIcon(percent: Int) {

    val bitmap: Bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888).also { bitmap ->
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = STROKE
        }
        // The stroke is centred on the arc, so insetting by a full stroke width keeps it inside
        // the 144-pixel bitmap with a 7-pixel margin.
        val bounds = RectF(STROKE, STROKE, SIZE - STROKE, SIZE - STROKE)
        paint.color = TRACK_COLOR
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = FILL_COLOR
        // An angle of -90 starts the arc at twelve o'clock, and positive sweeps run clockwise.
        // Percent is clamped, so 45 sweeps 162 degrees and 130 sweeps the full 360.
        canvas.drawArc(bounds, -90f, 360f * percent.coerceIn(0, 100) / 100f, false, paint)
    }

    private companion object {
        const val SIZE = 144
        const val STROKE = 14f
        val TRACK_COLOR = Color.rgb(0xE5, 0xDC, 0xD3)
        val FILL_COLOR = Color.rgb(0x1E, 0x7B, 0x5C)
    }
}
