package se.belleto.calritix.core.ui

import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError

/** The state a screen shows for the answer of a request. */
object ResponseViewStateMapper {

    /** Loaded on success; on a refusal the bank's errors, without an answer a retry dialog. */
    fun toViewState(result: RepoResult<*>): ManagedViewState = when (result) {
        is RepoResult.Success -> ManagedViewState.Success
        is RepoResult.Error -> ManagedViewState.Error(
            errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
            showDialog = result.isNetworkError(),
        )
    }

    /** The state of several answers together: the first refusal's, else loaded. */
    fun map(results: List<RepoResult<*>>): ManagedViewState =
        results.firstOrNull { it is RepoResult.Error }?.let(::toViewState) ?: ManagedViewState.Success
}
