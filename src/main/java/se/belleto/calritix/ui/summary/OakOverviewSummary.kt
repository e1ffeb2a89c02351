package se.belleto.calritix.ui.summary

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** The Oak summary area at the top of an overview screen; its rows are the views the layout places in it. */
class OakOverviewSummary @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val valueText = TextView(context)

    init {
        orientation = VERTICAL
        addView(valueText)
    }

    /** Shows [text] as the summary's value. */
    fun setValueText(text: CharSequence?) {
        valueText.text = text
    }
}
