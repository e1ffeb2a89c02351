/*
 * After every edit, shows or clears an ISIN error on the given TextInputLayout by matching the
 * whole text against isinPattern; the other two watcher callbacks do nothing.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout
import se.sparbankerna.calritix.R

class IsinTextWatcher(
    private val layout: TextInputLayout,
    private val context: Context
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // For example, "SE1234567890" clears the error, while "SE123" sets it; a null Editable
        // becomes the text "null" and so fails.
        when (s.toString().matches(isinPattern)) {
            true -> layout.error = null
            false -> layout.error =
                context.getString(R.string.transfer_holdings_transfer_type_cant_find_fund_isin_error)
        }
    }
}
