/*
 * Turns failed repository results into the error states that the transfer limits screens show. A
 * network failure maps to a network state. Any other failure takes its message from the first
 * remote general error, or a generic localized text when there is none. toDiscreteState looks only
 * at the first failure in its list.
 */
package se.belleto.calritix.feature.transferlimitsadministration.common

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.IdentificationUiErrors

/**
 * Maps an error result to the errors shown during identification.
 */
fun RepoResult.Error<*>.toIdentificationUiErrors(): IdentificationUiErrors =
    when {
        // A network error carries no message; every other failure becomes a general error with an
        // empty second value.
        isNetworkError() -> IdentificationUiErrors.NetworkError
        else -> {
            val errorMessage = errorMessage
            IdentificationUiErrors.GeneralError(errorMessage, "")
        }
    }

private val RepoResult.Error<*>.errorMessage: String
    get() {
        return (this.errorMessages as? RemoteErrorMessages)
            ?.generalErrors()
            ?.firstOrNull()
            ?.message
            ?: ResourcesUtil.getString(R.string.error_dialog_unexpected)
    }

/**
 * Example: [Success, Error(401), Error(network)] gives WrongAuthMethod. An empty list, or a list
 * with no errors, gives Success.
 */
fun toDiscreteState(localizedHeightRestrictionMessage: String?, repoResults: List<RepoResult<*>>): TransferLimitsDiscreteState {
    return repoResults.asSequence()
        .filterIsInstance<RepoResult.Error<*>>()
        .firstOrNull()
        ?.toDiscreteErrorState(localizedHeightRestrictionMessage)
        ?: TransferLimitsDiscreteState.Success
}

private fun RepoResult.Error<*>.toDiscreteErrorState(localizedHeightRestrictionMessage: String?): TransferLimitsDiscreteState {
    return when {
        // The 401 check comes first, so an unauthorized reply is never treated as a network or
        // general error.
        code == 401 -> TransferLimitsDiscreteState.WrongAuthMethod
        isNetworkError() -> TransferLimitsDiscreteState.NetworkError
        else -> {
            val localizedErrorMessage = errorMessage
            // A null restriction message becomes an empty string.
            TransferLimitsDiscreteState.GeneralError(localizedErrorMessage, localizedHeightRestrictionMessage.orEmpty())
        }
    }
}
