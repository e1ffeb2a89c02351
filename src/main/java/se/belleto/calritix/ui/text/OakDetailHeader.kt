package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import se.sparbankerna.calritix.R

/** A small heading over a detail of a list row or card, in the Oak detail header style. */
class OakDetailHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        setTextAppearance(R.style.OakL2)
        isAccessibilityHeading = true
    }
}
