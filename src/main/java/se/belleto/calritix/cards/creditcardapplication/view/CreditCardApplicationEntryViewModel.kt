package se.belleto.calritix.cards.creditcardapplication.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.creditcardapplication.model.AvailableProduct
import se.belleto.calritix.cards.creditcardapplication.model.CardType
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The credit card application's entry: the bank's three credit cards (see [loadCardFees]), the one of the selected
 * tab, and whether the bank lets the customer apply.
 */
class CreditCardApplicationEntryViewModel : ViewModel(), ManagedViewModel {
    override val viewState = MutableLiveData<ManagedViewState>()

    /** The bank's card routes: the products' fees and the products offered. */
    internal val creditCardRepository = CardActionsService.Companion
    internal val creditCardApplicationRepository = CardActionsService.Companion

    internal val cardTypes = MutableStateFlow<List<CardType>>(emptyList())
    internal val permission = MutableStateFlow<CreditCardServicePermission?>(null)

    private val selectedPosition = MutableStateFlow(0)
    private val _selectedTab = MutableLiveData(0)
    val selectedTab: LiveData<Int> = _selectedTab

    init {
        viewModelScope.launch { loadCardFees() }
    }

    fun setSelectedTab(position: Int) {
        selectedPosition.value = position
        _selectedTab.value = position
    }

    /** Hands [onType] the card of the selected tab, each time the tab or the cards change. */
    suspend fun observeSelectedTab(onType: (CardType) -> Unit) {
        combine(cardTypes, selectedPosition) { types, position -> types.getOrNull(position) }
            .filterNotNull()
            .collect { onType(it) }
    }

    suspend fun observeCreditCardServicePermission(onPermission: (CreditCardServicePermission?) -> Unit) {
        permission.collect { onPermission(it) }
    }

    /** Whether the bank lets the customer apply; null when the bank does not answer. */
    internal suspend fun fetchServicePermission(): CreditCardServicePermission? =
        (CardActionsService.service.creditCardServicePermission() as? RepoResult.Success)?.data?.servicePermission

    internal fun getProductName(products: List<AvailableProduct>, productCode: String): String =
        products.firstOrNull { it.productCode == productCode }?.productName.orEmpty()

    internal fun getProductImageUrl(products: List<AvailableProduct>, productCode: String): String =
        products.firstOrNull { it.productCode == productCode }?.imageUrl.orEmpty()

    internal fun getProductFeatures(products: List<AvailableProduct>, productCode: String): Map<String, Boolean> =
        products.firstOrNull { it.productCode == productCode }?.features.orEmpty()
}
