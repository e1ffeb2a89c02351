package se.belleto.calritix.ui.selection

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import se.belleto.calritix.ui.utils.OakText

/**
 * A group of radio buttons in the Oak style. The buttons declared inside it in a layout are kept
 * in [internalRadioGroup], which does the single choice. Below them it can show an error (see
 * [setErrorState]).
 */
class OakRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val internalRadioGroup = RadioGroup(context)

    val checkedRadioButtonId: Int get() = internalRadioGroup.checkedRadioButtonId

    private val errorView = TextView(context).apply {
        isVisible = false
        setTextColor(context.getColor(se.sparbankerna.calritix.R.color.picker_label_value_error))
    }

    /** Shows the error text under the buttons while [hasError] is true. */
    fun setErrorState(hasError: Boolean) {
        errorView.isVisible = hasError
    }

    fun setErrorText(text: OakText) {
        errorView.text = text.resolveText(context)
    }

    fun setErrorText(@StringRes errorTextRes: Int) {
        errorView.setText(errorTextRes)
    }

    init {
        orientation = VERTICAL
    }

    fun setCheckedById(id: Int) = internalRadioGroup.check(id)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val buttons = (0 until childCount).map { getChildAt(it) }.filterIsInstance<RadioButton>()
        buttons.forEach { removeView(it); internalRadioGroup.addView(it) }
        addView(internalRadioGroup)
        addView(errorView)
    }
}
