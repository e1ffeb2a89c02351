package se.belleto.calritix.customerservice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The phone list's state: the list itself comes from the content server through the screen's own request;
 * [refresh] asks the screen to fetch it again ([phoneListLiveData] true).
 */
class PhoneListViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _phoneListLiveData = MutableLiveData<Boolean>()
    val phoneListLiveData: LiveData<Boolean> = _phoneListLiveData

    fun refresh() {
        _phoneListLiveData.value = true
    }
}
