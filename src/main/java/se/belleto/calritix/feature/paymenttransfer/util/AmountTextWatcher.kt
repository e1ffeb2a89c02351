package se.belleto.calritix.feature.paymenttransfer.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Shows the amount typed into [editText] with its kronor in groups of three (1 234 567,50): digits
 * and one decimal comma (at most two decimals) are kept, anything else is dropped.
 */
class AmountTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val formatted = format(text)
        if (formatted != text) {
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
    }

    companion object {
        /** [text] as the field shows it; a point is read as the decimal comma. */
        fun format(text: String): String {
            val cleaned = text.replace('.', ',').filter { it.isDigit() || it == ',' }
            val comma = cleaned.indexOf(',')
            val kronor = (if (comma < 0) cleaned else cleaned.substring(0, comma)).trimStart('0').ifEmpty { if (cleaned.isEmpty()) "" else "0" }
            val grouped = kronor.reversed().chunked(3).joinToString(" ").reversed()
            return if (comma < 0) grouped else grouped + "," + cleaned.substring(comma + 1).filter { it.isDigit() }.take(2)
        }
    }
}
