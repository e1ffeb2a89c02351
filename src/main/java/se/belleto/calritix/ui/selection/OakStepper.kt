/*
 * A vertical LinearLayout holds a row of minus button, number field and plus button, with an error
 * text below. A TextWatcher reports each typed text that parses to a number, while setStepperValue
 * raises settingText around setText so its own write is not reported. Button taps read the current
 * value, apply the caller's Step and go through stepTo, which shows the new value and then reports
 * it once. A formatter and a parser, when set, convert between text and Float.
 */
package se.belleto.calritix.ui.selection

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A number with a minus and a plus button and an error text under it. The buttons step the value by the step the
 * caller gives ([setAddClickListener], [setSubtractClickListener]); a typed or stepped value is reported as a
 * [ValueChange]; [setStepperValue] shows a value without reporting it.
 */
class OakStepper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    data class ValueChange(val value: Float)

    fun interface OnValueChangedListener { fun onValueChanged(change: ValueChange) }
    fun interface ValueFormatter { fun format(value: Float): String }
    fun interface ValueParser { fun parse(text: String): Float? }
    fun interface Step { fun next(value: Float): Float }

    private val subtract = Button(context).apply { text = "\u2212" }
    private val add = Button(context).apply { text = "+" }
    private val input = EditText(context).apply {
        gravity = Gravity.CENTER
        inputType = InputType.TYPE_CLASS_NUMBER
    }
    private val error = TextView(context).apply { visibility = GONE }
    private var formatter: ValueFormatter? = null
    private var parser: ValueParser? = null
    private var valueListener: OnValueChangedListener? = null
    private var settingText = false

    init {
        orientation = VERTICAL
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
                // setText calls the watcher synchronously, so without this check every shown value
                // would be reported again.
                if (settingText) return
                // Text that does not parse, such as an empty field, reports nothing.
                val value = currentValue() ?: return
                valueListener?.onValueChanged(ValueChange(value))
            }
        })
    }

    private fun currentValue(): Float? {
        val text = input.text.toString()
        // The parser sees the text with all whitespace and no-break spaces removed; with no
        // parser, or when it returns null, the raw text goes to toFloatOrNull, so "1 000" gives
        // null there.
        return parser?.parse(text.filterNot { it.isWhitespace() || it == '\u00a0' }) ?: text.toFloatOrNull()
    }

    /** Shows [value] (nothing where null) without reporting it. */
    fun setStepperValue(value: Float?) {
        settingText = true
        // Without a formatter the Float's own toString is shown, so 3f reads "3.0"; a null value
        // clears the field.
        input.setText(value?.let { formatter?.format(it) ?: it.toString() })
        settingText = false
    }

    /**
     * An empty or unparsable field steps from 0, so a Step that adds 1 shows 1.
     */
    fun setAddClickListener(step: Step) = add.setOnClickListener { stepTo(step.next(currentValue() ?: 0f)) }
    fun setSubtractClickListener(step: Step) = subtract.setOnClickListener { stepTo(step.next(currentValue() ?: 0f)) }

    private fun stepTo(value: Float) {
        setStepperValue(value)
        valueListener?.onValueChanged(ValueChange(value))
    }

    fun setAddButtonEnabled(enabled: Boolean) { add.isEnabled = enabled }
    fun setSubtractButtonEnabled(enabled: Boolean) { subtract.isEnabled = enabled }
    fun setValueFormatter(formatter: ValueFormatter?) { this.formatter = formatter }
    fun setValueParser(parser: ValueParser?) { this.parser = parser }
    fun setOnValueChangedListener(listener: OnValueChangedListener?) { valueListener = listener }
    fun setErrorState(hasError: Boolean) { error.visibility = if (hasError) VISIBLE else GONE }
    fun setErrorText(text: String?) { error.text = text }
}
