/*
 * The view model loads the bank's savings offerings at construction and on each reload. It keeps
 * only products that have an id, keyed by that id, and moves viewState from Loading to Success or
 * Error. Taps and the destination argument go through a lookup by id. openAccount sends navigation
 * args, and askToOpenAboutPage sends an alert whose confirmation comes back through
 * navigateToAboutPage. Effects wait in a buffered channel until the screen collects them.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.model.deposit.account.product.response.Product
import se.belleto.calritix.feature.accountmanager.savings.overview.SavingsOverviewFragmentArgs
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.AccountOverViewSideEffect
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.AccountOverviewEvent
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.OpenAccountNavArgs
import se.belleto.calritix.feature.accountmanager.service.AccountManagerService
import se.belleto.calritix.feature.accountmanager.usecase.SavingsOfferingInfoState
import se.belleto.calritix.feature.accountmanager.usecase.SavingsOfferings

/**
 * The savings products the bank offers the customer. A product is opened only where the bank lets
 * the customer open it; otherwise its page is offered, after asking before leaving the app. With a
 * [destinationProductId] the overview goes on to opening that product once it is offered.
 */
class OpenSavingAccountViewModel(private val destinationProductId: String? = null) : ViewModel(), ManagedViewModel {

    /**
     * The Factory ignores modelClass and always builds this view model, hence the unchecked cast.
     */
    class Factory(private val navArgs: SavingsOverviewFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OpenSavingAccountViewModel(navArgs.destinationProductId) as T
    }

    private val service = createService(AccountManagerService::class.java)

    private val _offerings = MutableStateFlow(SavingsOfferings())
    val offerings: StateFlow<SavingsOfferings> = _offerings

    /**
     * Each effect goes to one collector of sideEffects. It is not replayed to a later one.
     */
    private val effects = Channel<AccountOverViewSideEffect>(Channel.BUFFERED)
    val sideEffects: Flow<AccountOverViewSideEffect> = effects.receiveAsFlow()

    /**
     * This has no value until init's reload sets Loading.
     */
    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * This is set on the first successful load even when the destination is missing or not
     * allowed. A later reload therefore never retries it.
     */
    private var destinationOpened = false

    init {
        reload()
    }

    fun reload() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.fetchSavingsOfferings()) {
                is RepoResult.Success -> {
                    // Dropping products without an id is what keeps the !! in associateBy from
                    // throwing. Duplicate ids keep the last product.
                    val products = result.data.products.orEmpty().filter { it.productId != null }
                    _offerings.value = SavingsOfferings(
                        infoState = if (products.isEmpty()) SavingsOfferingInfoState.NO_OFFERINGS else SavingsOfferingInfoState.OFFERINGS,
                        products = products.associateBy { it.productId!! },
                    )
                    _viewState.value = ManagedViewState.Success
                    // With destinationProductId "SPARKONTO_PLUS", the first successful load opens
                    // it if allowed, and later loads skip it.
                    destinationProductId?.takeUnless { destinationOpened }?.let { productId ->
                        destinationOpened = true
                        // A destination the customer may not open is dropped silently, with no
                        // alert.
                        product(productId)?.takeIf { it.eligibility?.isAllowedToOpen == true }?.let(::openAccount)
                    }
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error()
            }
        }
    }

    /**
     * Entries that are not a Product return null, so every handler below does nothing for them.
     */
    private fun product(productId: String): Product? = _offerings.value.products[productId] as? Product

    /** A product's only action (the Sparkonto Plus section's link and button): opens it where allowed, else offers its page. */
    fun handleAccountOverviewEvent(productId: String) {
        val product = product(productId) ?: return
        // Unlike an OpenAccount event, a not-allowed product here leads to the about-page alert
        // instead of nothing.
        if (product.eligibility?.isAllowedToOpen == true) openAccount(product) else askToOpenAboutPage(product)
    }

    fun handleAccountOverviewEvent(event: AccountOverviewEvent) {
        // OpenAccount is ignored for a product that may not be opened, while ReadMore always asks
        // first.
        when (event) {
            is AccountOverviewEvent.OpenAccount -> product(event.productId)
                ?.takeIf { it.eligibility?.isAllowedToOpen == true }
                ?.let(::openAccount)
            is AccountOverviewEvent.ReadMore -> product(event.productId)?.let(::askToOpenAboutPage)
        }
    }

    /** The customer chose to leave the app for the page about the product [productId]. */
    fun navigateToAboutPage(productId: String) {
        // A product without an aboutUrl sends nothing.
        product(productId)?.aboutUrl?.let { effects.trySend(AccountOverViewSideEffect.OpenAboutPage(it)) }
    }

    private fun askToOpenAboutPage(product: Product) {
        effects.trySend(AccountOverViewSideEffect.OpenAboutPageContinueAlert(product.productId.orEmpty(), product.name.orEmpty()))
    }

    /**
     * The new account's name starts as the product's name. The rates come from the tiers, in their
     * order. With no tiers the single rate is used, so "1.25" gives ["1.25"]. With neither, the
     * list is empty. The SSN is read from the current session.
     */
    private fun openAccount(product: Product) {
        effects.trySend(
            AccountOverViewSideEffect.OpenAccount(
                OpenAccountNavArgs(
                    productId = product.productId,
                    productName = product.name,
                    accountName = product.name,
                    customerSsn = sessionStore.currentSession().ssn,
                    interestRates = product.interest.tiers.map { it.rate }.ifEmpty { listOfNotNull(product.interest.rate) },
                )
            )
        )
    }
}
