package se.belleto.calritix.ui.selection

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import se.belleto.calritix.ui.utils.OakText

/**
 * Stands in for the Oak UI kit's number stepper (not in the tree): a label, a minus button, an editable value and a
 * plus button, with an error text below. The value is shown through [ValueFormatter] and read back through
 * [ValueParser]; [OnValueChangedListener] hears each value the customer types.
 */
class OakStepper2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface ValueFormatter { fun format(value: Float): String }
    fun interface ValueParser { fun parse(text: String): Float? }
    fun interface OnValueChangedListener { fun onValueChanged(value: Float) }

    private val label = TextView(context)
    private val subtract = Button(context).apply { text = "−" }
    private val add = Button(context).apply { text = "+" }
    private val input = EditText(context).apply { gravity = Gravity.CENTER }
    private val error = TextView(context).apply { visibility = GONE }
    private var formatter: ValueFormatter? = null
    private var parser: ValueParser? = null
    private var valueListener: OnValueChangedListener? = null
    private var settingText = false

    init {
        orientation = VERTICAL
        addView(label)
        addView(LinearLayout(context).apply {
            addView(subtract)
            addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(add)
        })
        addView(error)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (settingText) return
                val value = parser?.parse(s.toString()) ?: s.toString().toFloatOrNull() ?: return
                valueListener?.onValueChanged(value)
            }
        })
    }

    fun setStepperValue(value: Float) {
        settingText = true
        input.setText(formatter?.format(value) ?: value.toString().removeSuffix(".0"))
        settingText = false
    }

    /** The value shown, or null where none (or no number) is. */
    fun getStepperValue(): Float? = input.text.toString().let { parser?.parse(it) ?: it.toFloatOrNull() }

    var isAddButtonEnabled: Boolean
        get() = add.isEnabled
        set(value) { add.isEnabled = value }

    var isSubtractButtonEnabled: Boolean
        get() = subtract.isEnabled
        set(value) { subtract.isEnabled = value }

    /** One more than the value shown (from 0 where none is). */
    fun incrementValue() = setStepperValue((getStepperValue() ?: 0f) + 1)

    /** One less than the value shown, not below 0. */
    fun decrementValue() = setStepperValue(maxOf(0f, (getStepperValue() ?: 0f) - 1))

    fun setTextEditable(editable: Boolean) { input.isEnabled = editable }
    fun setStepperLabel(text: String) { label.text = text }
    fun setPlaceholderText(text: OakText) { input.hint = text.resolve(context) }
    fun setAddClickListener(listener: OnClickListener?) = add.setOnClickListener(listener)
    fun setSubtractClickListener(listener: OnClickListener?) = subtract.setOnClickListener(listener)
    fun setValueFormatter(formatter: ValueFormatter?) { this.formatter = formatter }
    fun setValueParser(parser: ValueParser?) { this.parser = parser }
    fun setOnValueChangedListener(listener: OnValueChangedListener?) { valueListener = listener }
    fun setErrorState(hasError: Boolean) { error.visibility = if (hasError) VISIBLE else GONE }
    fun setErrorText(text: String?) { error.text = text }
}
