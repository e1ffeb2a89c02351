/*
 * Reduces a signing error action on the approve step to a state in which signing has stopped and a
 * single error is listed.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel

import se.belleto.calritix.core.datamodels.error.LocalGeneralError

// Every variant reduces to the same error state.
internal class SetSigningErrorReducer(
    private val action: SignUpLifeApproveAction,
    private val variant: Int,
) : Function1<SignUpLifeApproveState, SignUpLifeApproveState> {

    override fun invoke(oldState: SignUpLifeApproveState): SignUpLifeApproveState {
        // Unchecked cast: passing any other action throws ClassCastException.
        val setSigningError = action as SignUpLifeApproveAction.SetSigningError
        // The error list is replaced, not appended to, so earlier errors are dropped, and the
        // session's signed flag is reset along with the signing flag.
        return oldState.copy(
            isSigning = false,
            hasSignedInThisSession = false,
            error = listOf(
                LocalGeneralError(
                    setSigningError.text,
                    ""
                )
            )
        )
    }
}
