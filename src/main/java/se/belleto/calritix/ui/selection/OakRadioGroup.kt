package se.belleto.calritix.ui.selection

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R

/**
 * A group of radio buttons in the Oak style. The buttons declared inside it in a layout are kept
 * in [internalRadioGroup], which does the single choice.
 */
class OakRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val internalRadioGroup = RadioGroup(context)

    val checkedRadioButtonId: Int get() = internalRadioGroup.checkedRadioButtonId

    /** The error under the buttons, shown by [setErrorState]. */
    private val errorView = AppCompatTextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.picker_label_value_error))
        visibility = GONE
    }

    fun setErrorText(@StringRes errorTextRes: Int) {
        errorView.setText(errorTextRes)
    }

    fun setErrorState(errorValue: Boolean) {
        errorView.visibility = if (errorValue) VISIBLE else GONE
    }

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val buttons = (0 until childCount).map { getChildAt(it) }.filterIsInstance<RadioButton>()
        buttons.forEach { removeView(it); internalRadioGroup.addView(it) }
        addView(internalRadioGroup)
        addView(errorView)
    }
}
