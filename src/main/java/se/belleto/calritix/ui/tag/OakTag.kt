/*
 * Styles a text view as a tag in code: default spacing at the sides, half spacing above and below,
 * on a rounded white drawable.
 */
package se.belleto.calritix.ui.tag

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R

/** An Oak status tag: a short text on a rounded pill, tinted through its background tint. */
class OakTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialTextView(context, attrs) {

    init {
        val horizontal = resources.getDimensionPixelSize(R.dimen.oak_spacing_default)
        val vertical = resources.getDimensionPixelSize(R.dimen.oak_spacing_half)
        setPadding(horizontal, vertical, horizontal, vertical)
        background = GradientDrawable().apply {
            // The corner radius is the card corner radius; getDimension gives it as a float in
            // pixels.
            cornerRadius = resources.getDimension(R.dimen.oak_card_corner_radius)
            setColor(0xFFFFFFFF.toInt())
        }
    }
}
