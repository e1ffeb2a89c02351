package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import se.belleto.calritix.ui.utils.OakText

/** The heading of the chosen funds of a saving's change, with its action (remove the fund, change the parts). */
class ChosenFundsHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val action = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(action)
    }

    fun setText(text: OakText) { title.text = text.resolve(context) }

    fun setActionText(text: OakText) { action.text = text.resolve(context) }
}
