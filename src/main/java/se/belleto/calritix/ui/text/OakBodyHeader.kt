package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView

/**
 * Header above body copy of the Oak design system (smallest form: a bold text view).
 */
open class OakBodyHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialTextView(context, attrs) {
    init {
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }
}
