/*
 * Sets a page title's look in code: 28sp bold text in oak_brown.
 */
package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.graphics.Typeface
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R

/** The large title of a page or a highlighted amount. */
class OakPageTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialTextView(context, attrs) {

    /**
     * This runs after the superclass constructor, so these values replace any text size, style or
     * colour given in the layout XML.
     */
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(context.getColor(R.color.oak_brown))
    }
}
