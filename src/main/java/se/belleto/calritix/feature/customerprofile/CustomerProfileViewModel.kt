package se.belleto.calritix.feature.customerprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xwray.groupie.Group
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The profile menu's state. [customerEngagement] holds the cards shown above the menu; nothing
 * fills them, so the profile loads with none.
 */
class CustomerProfileViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _customerEngagement = MutableLiveData<List<Group>>()
    val customerEngagement: LiveData<List<Group>> = _customerEngagement

    /** True once [getEngagement] has delivered. */
    var isLoaded: Boolean = false
        private set

    fun getEngagement() {
        _customerEngagement.value = emptyList()
        isLoaded = true
        _viewState.value = ManagedViewState.Success
    }
}
