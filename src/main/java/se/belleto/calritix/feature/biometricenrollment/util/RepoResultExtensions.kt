/*
 * Turns a failed repository result into the error type the biometric enrollment terms screen
 * shows.
 */
package se.belleto.calritix.feature.biometricenrollment.util

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.biometricenrollment.viewmodel.BiometricEnrollTermsUiErrors

internal fun toUiErrors(errorResult: RepoResult.Error<*>): BiometricEnrollTermsUiErrors {
    return if (errorResult.isNetworkError()) {
        BiometricEnrollTermsUiErrors.NetworkError
    } else {
        val dialogTitle = ResourcesUtil.getString(R.string.error_label)
        // Uses the first general error message from a remote error payload; any other payload
        // type, a null or empty list, or a null message falls back to the generic unexpected-error
        // text.
        val dialogText = when (val errors = errorResult.errorMessages) {
            is RemoteErrorMessages -> errors.generalErrors?.firstOrNull()?.message
            else ->  null
        } ?: ResourcesUtil.getString(R.string.error_dialog_unexpected)

        BiometricEnrollTermsUiErrors.GeneralError(dialogText, dialogTitle)
    }
}
