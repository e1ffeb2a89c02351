package se.belleto.calritix.ui.selection

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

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

    init {
        orientation = VERTICAL
    }

    fun setCheckedById(id: Int) = internalRadioGroup.check(id)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val buttons = (0 until childCount).map { getChildAt(it) }.filterIsInstance<RadioButton>()
        buttons.forEach { removeView(it); internalRadioGroup.addView(it) }
        addView(internalRadioGroup)
    }
}
