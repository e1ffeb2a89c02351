package se.belleto.calritix.core.ui

import androidx.lifecycle.LiveData

/**
 * A view model whose loading, loaded and failed states a [ManagedFragment] shows.
 */
interface ManagedViewModel {

    val viewState: LiveData<ManagedViewState>

    fun isViewStateLoading(): Boolean = viewState.value == ManagedViewState.Loading
}
