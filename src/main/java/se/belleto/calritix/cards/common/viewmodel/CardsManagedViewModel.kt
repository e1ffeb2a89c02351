package se.belleto.calritix.cards.common.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * A card screen's view model whose requests show as loading, loaded or failed (see [ManagedViewModel]). Only a
 * request without an answer fails the screen (its network error dialog offers to try again); the bank's refusals
 * are for the screen to show.
 */
abstract class CardsManagedViewModel : ViewModel(), ManagedViewModel {

    protected val mutableViewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = mutableViewState

    /** Shows the loading state while [request] runs, then the outcome; answers [request]'s result. */
    protected suspend fun <T> managed(request: suspend () -> RepoResult<T>): RepoResult<T> {
        mutableViewState.value = ManagedViewState.Loading
        val result = request()
        mutableViewState.value = if (result is RepoResult.Error && result.isNetworkError()) {
            ManagedViewState.Error(showDialog = true)
        } else {
            ManagedViewState.Success
        }
        return result
    }
}
