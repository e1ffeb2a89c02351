package se.belleto.calritix.loan.mortgagemore.fragment.routing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.loan.mortgagemore.data.MortgageMoreRepository
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreBaseInfo

/** What the routing page asks of its view model. */
sealed interface MortgageMoreRoutingAction {
    /** Load what the case's answers are chosen from, which the routing rests on. */
    data object FetchBaseInfo : MortgageMoreRoutingAction
}

/** The routing page's loads: the [baseInfo] once the bank has given it. */
class MortgageMoreRoutingViewModel : ViewModel() {

    private val mutableBaseInfo = MutableStateFlow<MortgageMoreBaseInfo?>(null)
    val baseInfo: StateFlow<MortgageMoreBaseInfo?> = mutableBaseInfo

    fun onAction(action: MortgageMoreRoutingAction) {
        when (action) {
            MortgageMoreRoutingAction.FetchBaseInfo -> viewModelScope.launch {
                (MortgageMoreRepository.instance().baseInfo() as? RepoResult.Success)?.let { mutableBaseInfo.value = it.data }
            }
        }
    }
}
