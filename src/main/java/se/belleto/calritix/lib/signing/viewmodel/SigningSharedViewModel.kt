package se.belleto.calritix.lib.signing.viewmodel

import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs

/**
 * State shared by every screen of one signing activity.
 */
class SigningSharedViewModel : ViewModel() {

    /**
     * Set once the bank asks for a second signee; the BankID screen then stops polling.
     */
    var doubleSigningRequested: Boolean = false

    /**
     * The texts of the time-delay confirmation, when the flow that started signing gave them.
     */
    var timeDelayConfirmationArgs: SigningTimeDelayConfirmationArgs? = null
}
