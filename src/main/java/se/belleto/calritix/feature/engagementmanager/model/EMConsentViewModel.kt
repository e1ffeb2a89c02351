package se.belleto.calritix.feature.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.engagementmanager.service.EngagementManagerService
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.oldstartpage.easybudget.service.api.BudgetRepository

/**
 * Whether the profile uses the expense control (its consent that the bank puts its transactions in categories), and
 * turning it on. Once the bank says it is used, the category tree is there too: [navigationData] tells the home
 * [NavigationEvent.AccountsConnected], [connectedAccountsLiveData] that the bank is ready and
 * [categoryTreeNavigationData] that the tree is loaded; otherwise [NavigationEvent.RequestConsent].
 */
class EMConsentViewModel(
    private val service: EngagementManagerService = createService(EngagementManagerService::class.java),
    private val budgetRepository: BudgetRepository = BudgetRepository(),
) : ViewModel() {

    sealed class NavigationEvent {
        object RequestConsent : NavigationEvent()
        object AccountsConnected : NavigationEvent()
    }

    val navigationData = MutableLiveData<NavigationEvent>()

    val connectedAccountsLiveData = MutableLiveData<EMServerStateViewModel.NavigationEvent>()

    val categoryTreeNavigationData = MutableLiveData<EMCategoryTreeViewModel.NavigationEvent>()

    /** The consent was just given: the bank puts the transactions in categories before the home shows them. */
    var isCategorizationInProgress = false

    var consentGiven = false

    /** The introduction's: true while the customer can turn the expense control on (it is not on yet). */
    val optInProgress = MutableLiveData<Boolean>()

    /** The introduction's: the bank did not answer. */
    val error = MutableLiveData<Boolean>()

    fun loadConsentStatus() {
        viewModelScope.launch {
            val result = service.getConsent()
            if (result !is RepoResult.Success) {
                error.value = true
                return@launch
            }
            if (!result.data.optedIn) {
                navigationData.value = NavigationEvent.RequestConsent
                return@launch
            }
            if (MenigaCategoryTree.categories.isEmpty()) {
                (budgetRepository.fetchCategories() as? RepoResult.Success)?.let { MenigaCategoryTree.categories = it.data.categories }
            }
            navigationData.value = NavigationEvent.AccountsConnected
            connectedAccountsLiveData.value = EMServerStateViewModel.NavigationEvent.Ready
            // A tree that did not load is not reported loaded: the home's own tree load tries again and shows its error.
            if (MenigaCategoryTree.categories.isNotEmpty()) {
                categoryTreeNavigationData.value = EMCategoryTreeViewModel.NavigationEvent.TreeUpdated
            }
        }
    }

    fun checkOptInStatus() {
        viewModelScope.launch {
            when (val result = service.getConsent()) {
                is RepoResult.Success -> optInProgress.value = !result.data.optedIn
                else -> error.value = true
            }
        }
    }

    /** Turns the expense control on at the bank; [consentGiven] once it has. */
    fun submitConsent() {
        viewModelScope.launch {
            if (service.giveConsent() is RepoResult.Success) {
                consentGiven = true
                navigationData.value = NavigationEvent.AccountsConnected
            } else {
                error.value = true
            }
        }
    }
}
