package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The state of a document a page fetches, shown by the page beside its own (`observeViewModel`); [reset] leaves a
 * failed fetch behind. The stop loss pages open their terms by link, so nothing here is fetched.
 */
class FileDownloadViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    fun reset() {
        _viewState.value = ManagedViewState.Success
    }
}
