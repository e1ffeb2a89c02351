/*
 * Builds a two-line section summary in code: a label text view in the OakL1 style above a value
 * text view in the OakT1 style. Each text property keeps the OakText it is given and passes it to
 * its view through setOakText.
 */
package se.belleto.calritix.ui.summary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/** A section's summary: a small label above a large value. */
class OakSectionSummary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * Property initializers run in declaration order, so the label is added to the layout before
     * the value and sits above it.
     */
    private val label = MaterialTextView(context).also {
        TextViewCompat.setTextAppearance(it, R.style.OakL1)
        addView(it)
    }
    private val value = MaterialTextView(context).also {
        TextViewCompat.setTextAppearance(it, R.style.OakT1)
        addView(it)
    }

    init {
        orientation = VERTICAL
    }

    var labelText: OakText? = null
        set(text) {
            field = text
            label.setOakText(text)
        }

    var valueText: OakText? = null
        set(text) {
            field = text
            value.setOakText(text)
        }
}
