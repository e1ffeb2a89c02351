package se.belleto.calritix.ui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import se.sparbankerna.calritix.R

/** A screen's title: large text read out as a heading. */
class OakPageTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        setTextAppearance(R.style.OakT1)
        ViewCompat.setAccessibilityHeading(this, true)
    }
}
