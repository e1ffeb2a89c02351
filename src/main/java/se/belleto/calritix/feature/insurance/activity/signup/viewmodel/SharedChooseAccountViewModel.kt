package se.belleto.calritix.feature.insurance.activity.signup.viewmodel

import androidx.lifecycle.ViewModel

/** The account a sign-up's payment step has chosen, shared by the steps of the activity until the step is left. */
class SharedChooseAccountViewModel : ViewModel() {

    /** The chosen account's number, or null before a choice. */
    var accountNumber: String? = null

    fun reset() {
        accountNumber = null
    }
}
