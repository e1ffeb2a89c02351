/*
 * Limits a field's input to whole numbers from 0 to a maximum, and flags a percentage field
 * outside 1 to 100 with an error under its layout.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external.dialog

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import com.google.android.material.textfield.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import se.sparbankerna.calritix.R

/** Lets into a field only whole numbers from 0 to [max]. */
class MinMaxInputFilter(private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text the field would hold after the edit. For example, with dest "12",
        // inserting "5" at position 2 gives "125", which is rejected when max is 100.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        // When the edit empties the field, it is kept.
        if (result.isEmpty()) return null
        // Signs and decimal points fail the digit check, so negatives never pass. Digit strings
        // too long for an Int become null and are rejected.
        val value = result.takeIf { TextUtils.isDigitsOnly(it) }?.toIntOrNull()
        return if (value != null && value in 0..max) null else ""
    }
}

/** Shows an error under a percentage field while it holds no share from 1 to 100. */
class ChangePercentTextWatcher(private val layout: TextInputLayout) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Empty text and "0" both get the error, because only 1 to 100 clears it.
        layout.error = if (s.toString().toIntOrNull() in 1..100) null else layout.context.getString(R.string.transfer_holdings_transfer_type_percent_error)
    }
}
