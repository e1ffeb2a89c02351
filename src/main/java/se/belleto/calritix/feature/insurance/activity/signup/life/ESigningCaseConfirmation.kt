package se.belleto.calritix.feature.insurance.activity.signup.life

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

/**
 * A life sign-up already waiting for the customer's signature, as the need step's ongoing-case dialog handles it:
 * open its e-signing, take the e-signing's answer, or drop the case.
 */
internal object ESigningCaseConfirmation {

    fun goToOngoingCase(intentProvider: () -> Intent, activityResultLauncher: ActivityResultLauncher<Intent>) {
        activityResultLauncher.launch(intentProvider())
    }

    /** The e-signing has ended (signed or left): the step goes back to the overview. */
    @Suppress("UNUSED_PARAMETER")
    fun onResultReceived(
        fragment: Fragment,
        esigningStartedCallback: () -> Unit,
        openDocumentCallback: () -> Unit,
        cancelEsigningCallback: () -> Unit,
        fetchError: (Throwable?, String?) -> Unit
    ) = cancelEsigningCallback()

    /**
     * Drops the case [contractId]. The bank stand-in keeps no case waiting for a signature (the life sign-up's
     * approval sends the application at once), so there is none to drop and the step goes on.
     */
    @Suppress("UNUSED_PARAMETER")
    fun cancelOngoingCase(
        fragment: Fragment,
        contractId: String,
        inProgressCallback: () -> Unit,
        successActionCallback: () -> Unit,
        errorActionCallback: (Throwable?, String?) -> Unit
    ) {
        inProgressCallback()
        successActionCallback()
    }
}
