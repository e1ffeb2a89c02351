/*
 * Adapts LiveData updates to what the picker shows; one instance works as an Observer or as a
 * plain function, and mode decides how the value is read.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.extensions

import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.picker.OakPicker

// Mode 0 shows the selected account, any other mode shows the empty-field error
class OakPickerBinding(
    val picker: OakPicker?,
    val mode: Int
) : (Any?) -> Unit, Observer<Any?> {

    /**
     * Forwards to invoke, so LiveData callers and function callers behave the same.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(
        value: Any?
    ) {
        when (mode) {
            0 -> {
                // Null passes the cast, but a value of any other type throws ClassCastException.
                val account: BaseInfoAccount? = value as BaseInfoAccount?
                if (account != null) {
                    picker?.setLabelText(account.getName())
                    picker?.setSecondaryText(account.accountNumber)
                }
            }

            else -> {
                // Only false sets the error; true or null leave the picker's current error state
                // unchanged.
                if (value as Boolean? == false) {
                    picker?.setErrorText(R.string.generic_error_empty_input_field)
                    picker?.setErrorState(true)
                }
            }
        }
    }
}
