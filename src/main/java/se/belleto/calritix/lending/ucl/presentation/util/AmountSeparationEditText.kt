/*
 * Keeps the field's digits grouped after every edit. A text watcher takes the digits only, groups
 * them in threes from the right, and writes the result back when it differs from what is shown.
 */
package se.belleto.calritix.lending.ucl.presentation.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * An amount field that groups the digits typed in threes ("1 250 000"); [textWithoutSeparators]
 * gives the amount as digits only.
 */
class AmountSeparationEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.editTextStyle,
) : TextInputEditText(context, attrs, defStyleAttr) {

    val textWithoutSeparators: String
        get() = text?.toString().orEmpty().filter { it.isDigit() }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // Grouping runs from the right by reversing. For example, "1250000" reversed is
                // "0000521", which chunks to "000 052 1" and reverses back to "1 250 000".
                val grouped = textWithoutSeparators.reversed().chunked(3).joinToString(" ").reversed()
                // The check means text that is already grouped is left alone, so the cursor is not
                // moved without need.
                if (grouped != s.toString()) {
                    // The watcher is detached while setText runs, so writing the grouped text does
                    // not call it again.
                    removeTextChangedListener(this)
                    setText(grouped)
                    // The cursor always goes to the end, even after an edit in the middle of the
                    // number.
                    setSelection(grouped.length)
                    addTextChangedListener(this)
                }
            }
        })
    }
}
