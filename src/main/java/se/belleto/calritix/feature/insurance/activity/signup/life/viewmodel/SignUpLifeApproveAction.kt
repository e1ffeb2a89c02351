/*
 * Defines the actions the life sign-up approve step can dispatch; because the interface is sealed,
 * a when over it can cover every case.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

sealed interface SignUpLifeApproveAction {

    data object ShowDocumentsScreen: SignUpLifeApproveAction

    /**
     * The text is a string resource id, and without an argument it defaults to the generic signing
     * error string.
     */
    data class SetSigningError(@StringRes val text: Int = R.string.healthlife_insurance_signing_error ) : SignUpLifeApproveAction

    data object CancelSigning: SignUpLifeApproveAction

    data object ResetSigningState: SignUpLifeApproveAction

    data object SignAndApprove: SignUpLifeApproveAction

    data object SetSigningStarted: SignUpLifeApproveAction
}
