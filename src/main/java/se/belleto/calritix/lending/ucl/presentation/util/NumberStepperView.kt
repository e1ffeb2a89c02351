/*
 * Lays out a "−" button, the count and a "+" button in one row. Each press parses the shown text,
 * steps it by one, holds it at zero or above, writes it back and then calls onValueChanged.
 */
package se.belleto.calritix.lending.ucl.presentation.util

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A count chosen with "−" and "+" (never below 0); [onValueChanged] follows each change. */
class NumberStepperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val valueView = TextView(context).apply { gravity = Gravity.CENTER; minEms = 2 }

    /**
     * Called only after a button press, not when stepperValue is set from outside.
     */
    var onValueChanged: (() -> Unit)? = null

    /** The count shown, as text. */
    var stepperValue: String?
        get() = valueView.text?.toString()
        set(value) {
            valueView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        stepperValue = "0"
        addView(Button(context).apply { text = "−"; setOnClickListener { step(-1) } })
        addView(valueView)
        addView(Button(context).apply { text = "+"; setOnClickListener { step(1) } })
    }

    private fun step(by: Int) {
        // Text that is not a number counts as 0, so "abc" plus one gives "1", and "0" minus one
        // stays "0".
        stepperValue = maxOf(0, (stepperValue?.toIntOrNull() ?: 0) + by).toString()
        onValueChanged?.invoke()
    }
}
