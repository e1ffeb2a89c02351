package se.belleto.calritix.feature.insurance.activity.signup.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The account chosen in the sign-ups' account picker (`AccountPickerFragment`), shared by the pages of the activity
 * until the payment step that opened the picker takes it.
 */
class SharedChooseAccountViewModel : ViewModel() {

    /** The chosen account's number, or null before a choice. */
    var accountNumber: String? = null

    fun reset() {
        accountNumber = null
    }

    /** The chosen account's number, once: the choice is then reset. */
    fun take(): String? = accountNumber.also { reset() }
}
