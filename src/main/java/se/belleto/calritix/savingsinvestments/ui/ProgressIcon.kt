/*
 * Draws a circular progress badge into a square bitmap, once, when the object is built. The order
 * of drawing matters: a full pink disc, then an orange wedge that starts at twelve o'clock and
 * sweeps in proportion to progress, then a white inner disc over the centre so that only a ring of
 * the wedge shows, then two centred text lines. Colours, density, font scale and the "done" label
 * are read from the application context, which must already be set when the constructor runs.
 */
package se.belleto.calritix.savingsinvestments.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import androidx.core.content.ContextCompat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

class ProgressIcon @JvmOverloads constructor(progress: Int, size: Int = 110) {
    val bitmap: Bitmap

    /**
     * The non-null assertion throws if ApplicationContext.context has not been set before
     * construction.
     */
    private val context: Context
        get() = ApplicationContext.context!!

    init {
        // Integer maths truncates, e.g. progress 25 gives 25*360/100 = 90 degrees and 33 gives
        // 118.
        fun angle(progress: Int): Int = progress * 360 / 100
        // Converts dp to pixels and truncates, so size 110 at density 2.0 gives 220 px.
        fun Int.asPixel(): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            context.resources.displayMetrics
        ).toInt()

        val colorFilledBackground =
            ContextCompat.getColor(context, R.color.sni_transparent)
        val colorUnfilledBackground =
            ContextCompat.getColor(context, R.color.sni_advisory_progress_white)
        val colorFilledArc =
            ContextCompat.getColor(context, R.color.sni_advisory_progress_pink)
        val colorUnfilledArc =
            ContextCompat.getColor(context, R.color.oak_alias_datavisualisation_orange_high)
        val textColor = ContextCompat.getColor(context, R.color.sni_dark_brown)

        val circle = Paint(Paint.ANTI_ALIAS_FLAG)
        val height = size.asPixel()
        val dimension = height.toFloat()
        val rect = RectF(0f, 0f, dimension, dimension)

        // Each side is inset by 11.5% of the width; for 220 px that is 25.3 px, leaving an inner
        // disc of 169.4 px diameter and a ring about 25 px thick.
        val boundsFromUnfilledBackground = RectF(
            rect.width() * PROGRESS_PADDING_RATIO,
            rect.width() * PROGRESS_PADDING_RATIO,
            rect.right - rect.width() * PROGRESS_PADDING_RATIO,
            rect.bottom - rect.width() * PROGRESS_PADDING_RATIO
        )

        // Uses the same box as the inner disc, so the text size scales with the visible white
        // area.
        val textBounds = RectF(
            rect.width() * PROGRESS_PADDING_RATIO,
            rect.width() * PROGRESS_PADDING_RATIO,
            rect.right - rect.width() * PROGRESS_PADDING_RATIO,
            rect.bottom - rect.width() * PROGRESS_PADDING_RATIO
        )

        // The bitmap is height by height pixels, and ARGB_8888 keeps an alpha channel so the
        // transparent fill stays transparent around the circle.
        bitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawColor(colorFilledBackground)

                //filled pink background
                circle.color = colorFilledArc
                drawCircle(rect.width() / 2, rect.height() / 2, rect.width() / 2, circle)

                //progress arc
                circle.color = colorUnfilledArc
                // A start of -90 degrees is the top; useCenter draws a pie wedge, and its centre
                // is later hidden by the inner disc.
                drawArc(rect, -90f, angle(progress).toFloat(), true, circle)

                //filled background
                circle.color = colorUnfilledBackground
                // Painted after the arc so that it covers the wedge's centre and leaves only the
                // outer ring coloured.
                drawCircle(
                    rect.width() / 2,
                    rect.height() / 2,
                    boundsFromUnfilledBackground.height() / 2,
                    circle
                )

                //text
                circle.color = textColor
                circle.textAlign = Paint.Align.CENTER
                // One fifth of the inner height times the user's font scale, e.g. 169.4 / 5 = 33.9
                // px at scale 1.0.
                circle.textSize =
                    textBounds.height() / 5 * context.resources.configuration.fontScale

                // The "done" label is lowercased with Locale.ROOT so the result does not depend on
                // the device locale.
                val text = "$progress %"
                val done =
                    context.getString(R.string.generic_done).lowercase(Locale.ROOT)

                circle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                // The bold percentage sits a third of the text size above centre and the
                // normal-weight label a full text size below it, so the two lines straddle the
                // middle.
                drawText(text, rect.width() / 2, (rect.height() / 2) - (circle.textSize / 3), circle)

                circle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
                drawText(done, rect.width() / 2, (rect.height() / 2) + circle.textSize, circle)
            }
        }
    }

    companion object {
        private const val PROGRESS_PADDING_RATIO = 0.115f
    }
}
