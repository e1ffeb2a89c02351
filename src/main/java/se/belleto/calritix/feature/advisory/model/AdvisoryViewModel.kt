package se.belleto.calritix.feature.advisory.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.advisory.model.tde.OnboardedStatusResponse

/** The advisory's data from the bank: whether the customer is onboarded to savings. */
class AdvisoryViewModel : ViewModel() {
    private val service = createService(OnboardedStatusRetrofitService::class.java)

    val onboardedStatus = MutableLiveData<RepoResult<OnboardedStatusResponse>?>()

    fun refresh() {
        viewModelScope.launch {
            onboardedStatus.value = service.fetchOnboardedStatus()
        }
    }
}

/** The advisory view model of this activity. */
fun BaseActivity.getAdvisoryViewModel(): AdvisoryViewModel? = ViewModelProvider(this)[AdvisoryViewModel::class.java]
