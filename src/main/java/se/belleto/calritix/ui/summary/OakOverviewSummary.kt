package se.belleto.calritix.ui.summary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import se.belleto.calritix.ui.utils.OakText

/** The Oak summary area at the top of an overview screen; its rows are the views the layout places in it. */
class OakOverviewSummary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val labelText = TextView(context)
    private val valueText = TextView(context)
    private val detailsText = TextView(context)

    init {
        orientation = VERTICAL
        addView(labelText)
        addView(valueText)
        addView(detailsText)
    }

    /** Shows [text] above the value. */
    fun setLabelText(text: OakText) {
        labelText.text = text.resolveText(context)
    }

    /** Shows [text] under the value. */
    fun setDetailsText(text: OakText) {
        detailsText.text = text.resolveText(context)
    }

    /** Shows [text] as the summary's value. */
    fun setValueText(text: CharSequence?) {
        valueText.text = text
    }
}
