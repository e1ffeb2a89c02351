package se.belleto.calritix.customerservice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.common.service.wcm.query.WcmLinkResponse
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.general.model.WCMLinkItem

/** The bank's links from its newer content interface. */
interface CustomerComplaintService {
    @GET("wcm/content/links")
    suspend fun links(): RepoResult<WcmLinkResponse>
}

/**
 * The bank's links (among them the complaint page), fetched from the newer content interface when the
 * flag "NEW_CustomerService_Wcms_Api_Migration" is on; otherwise customer service reads them itself and
 * [complaintLiveData] stays empty.
 */
class CustomerComplaintViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _complaintLiveData = MutableLiveData<List<WCMLinkItem>>()
    val complaintLiveData: LiveData<List<WCMLinkItem>> = _complaintLiveData

    init {
        if (featureFlagStore.isEnabled("NEW_CustomerService_Wcms_Api_Migration")) {
            _viewState.value = ManagedViewState.Loading
            viewModelScope.launch {
                val result = createService(CustomerComplaintService::class.java).links()
                _viewState.value = ManagedViewState.Success
                _complaintLiveData.value = (result as? RepoResult.Success)?.data?.response.orEmpty()
            }
        }
    }
}
