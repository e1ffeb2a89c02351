package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

/**
 * The header over the funds chosen to move: its title (the layout's `android:text`) with, at its end, an action text
 * (how many funds), hidden while none is set.
 */
class ChosenFundsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val title = TextView(context).apply {
        text = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run { getText(0).also { recycle() } }
    }
    private val action = TextView(context).apply { gravity = Gravity.END; isVisible = false }

    init {
        orientation = HORIZONTAL
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(action, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setActionText(text: String?) {
        action.text = text
        action.isVisible = text != null
    }
}
