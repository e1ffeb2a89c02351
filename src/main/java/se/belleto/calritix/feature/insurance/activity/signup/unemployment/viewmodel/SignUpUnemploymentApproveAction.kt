/*
 * A closed set of actions for the approve step: sign and approve, mark signing as started, reset,
 * cancel, or report a signing error. Only the error action carries data, a string resource.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal sealed interface SignUpUnemploymentApproveAction {

    data object SignAndApprove : SignUpUnemploymentApproveAction
    data object SetSigningStarted : SignUpUnemploymentApproveAction
    data object ResetSigningState : SignUpUnemploymentApproveAction

    @Suppress("DataClassPrivateConstructor")
    data class SetSigningError private constructor(
        @StringRes val text: Int
    ) : SignUpUnemploymentApproveAction {

        /**
         * This is the only public constructor, so callers build the error with the signing-error
         * text as its default.
         */
        constructor() : this(R.string.healthlife_insurance_signing_error)
    }

    data object CancelSigning : SignUpUnemploymentApproveAction
}
