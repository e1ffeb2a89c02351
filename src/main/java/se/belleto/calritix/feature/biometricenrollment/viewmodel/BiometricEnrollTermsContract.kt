package se.belleto.calritix.feature.biometricenrollment.viewmodel

import se.belleto.calritix.feature.biometricenrollment.model.BiometricActivationData

/**
 * What the terms screen shows. [termsConditions] asks for the "terms not accepted" message under
 * the switch; [activationData] is set once signing is done, to go on to activation.
 */
data class BiometricEnrollTermsState(
    val isLoading: Boolean = false,
    val termsConditions: Boolean = false,
    val isTermsAccepted: Boolean = false,
    val activationData: BiometricActivationData? = null,
    val error: BiometricEnrollTermsUiErrors? = null
)

sealed class BiometricEnrollTermsAction {
    data object FetchConditionsApi : BiometricEnrollTermsAction()
    /** Approve the terms: opens the enrollment and goes to signing, or asks to accept first. */
    data object Approve : BiometricEnrollTermsAction()
    data object SigningDone : BiometricEnrollTermsAction()
    data object NavigateToBack : BiometricEnrollTermsAction()
    data object ResetError : BiometricEnrollTermsAction()
}

sealed class BiometricEnrollTermsEffect {
    data object NavigateBack : BiometricEnrollTermsEffect()
    data class NavigateToSigningActivity(val signingId: String) : BiometricEnrollTermsEffect()
}

/** Errors of both enrollment screens: a network error, the bank's own message, or anything else. */
sealed class BiometricEnrollTermsUiErrors {
    data object NetworkError : BiometricEnrollTermsUiErrors()
    data class GeneralError(val message: String, val title: String) : BiometricEnrollTermsUiErrors()
    data object SomethingWentWrong : BiometricEnrollTermsUiErrors()
}
