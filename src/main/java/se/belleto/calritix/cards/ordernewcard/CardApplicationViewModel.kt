package se.belleto.calritix.cards.ordernewcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.ordernewcard.model.request.ApplicationType
import se.belleto.calritix.cards.ordernewcard.model.request.DebitCardOrderRequest
import se.belleto.calritix.cards.ordernewcard.model.response.DeliveryAddress
import se.belleto.calritix.cards.ordernewcard.model.ui.DebitCardApplicationUiState
import se.belleto.calritix.cards.ordernewcard.noteligible.Reason
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState

/**
 * The order of a debit card, shared by the order flow's screens: the bank's answer whether the customer may
 * order one (else the reason), the product's prices, and the signed order on the account chosen.
 */
class CardApplicationViewModel : ViewModel(), ManagedViewModel {

    private val service: CardActionsService = CardActionsService.service

    private val state = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = state

    var applicationType: ApplicationType = ApplicationType.REGULAR

    private val uiState = MutableStateFlow(DebitCardApplicationUiState())
    val debitCardApplicationUiState: StateFlow<DebitCardApplicationUiState> = uiState

    private val allowed = MutableLiveData<OperationStatus>()
    val allowedToApply: LiveData<OperationStatus> = allowed

    private val navigation = Channel<NavDirections>(Channel.BUFFERED)

    /** The signing order of a placed order, to be signed by the verify screen. */
    private val signings = Channel<String>(Channel.BUFFERED)
    val signingIds: Flow<String> = signings.receiveAsFlow()

    /** Why the bank refused the order, shown on the verify screen. */
    private val orderError = MutableStateFlow<ErrorMessages?>(null)
    val orderErrors: StateFlow<ErrorMessages?> = orderError

    var deliveryAddress: DeliveryAddress? = null
        private set

    private var conceptName: String? = null
    private var accountId: String? = null
    private var orderStarted = false

    /**
     * Navigates [fragment]'s flow as the bank answers; when the flow was opened to order a debit card at once
     * (`startDebitCardOrder`), asks the bank first.
     */
    suspend fun setupStateCollector(fragment: OrderNewCardFragment) {
        val arguments = fragment.arguments
        if (arguments?.getBoolean("startDebitCardOrder") == true && !orderStarted) {
            startDebitCardOrder(arguments.getString("conceptName"))
        }
        navigation.receiveAsFlow().collect { fragment.findNavController().navigate(it) }
    }

    /** Asks the bank whether a debit card may be ordered: then its start page, else why not. */
    fun startDebitCardOrder(conceptName: String?) {
        orderStarted = true
        this.conceptName = conceptName
        load {
            when (val result = service.debitCardOrderEligibility()) {
                is RepoResult.Success -> {
                    deliveryAddress = result.data.deliveryAddress
                    navigation.send(
                        if (result.data.eligible) {
                            loadPrices()
                            OrderNewCardFragmentDirections.toStartOrderNewCardFragmentWithClearBackStack(conceptName)
                        } else {
                            OrderNewCardFragmentDirections.toOrderNotPossibleFragmentWithClearBackStack(
                                result.data.reason ?: Reason.CUSTOMER_TYPE_INVALID
                            )
                        }
                    )
                    true
                }
                is RepoResult.Error -> false
            }
        }
    }

    private fun loadPrices() = load {
        when (val result = service.debitCardPrices(conceptName)) {
            is RepoResult.Success -> {
                uiState.value = uiState.value.copy(priceResponse = result.data)
                true
            }
            is RepoResult.Error -> false
        }
    }

    /** Whether the bank lets the customer apply for a credit card. */
    fun isAllowedToApplyForCreditCard() {
        viewModelScope.launch {
            val result = service.creditCardServicePermission()
            allowed.value = if (result is RepoResult.Success &&
                result.data.servicePermission == CreditCardServicePermission.ALLOWED
            ) OperationStatus.Success else OperationStatus.Error
        }
    }

    /** A youth's registered account goes on to the minor's application: the order on the account chosen. */
    fun registerMinorApplication() {
        accountId?.let { orderDebitCard(it) }
    }

    fun updateSelectedCardConcept(conceptName: String?) {
        this.conceptName = conceptName
    }

    fun selectedAccountId(): String? = accountId

    /** Places the order on [accountId]; the bank answers with the signing order. */
    fun orderDebitCard(accountId: String) {
        this.accountId = accountId
        orderError.value = null
        val type = if (applicationType == ApplicationType.CONCEPT && conceptName != null) ApplicationType.CONCEPT
        else ApplicationType.REGULAR
        load {
            when (val result = service.orderDebitCard(DebitCardOrderRequest(accountId, type, conceptName))) {
                is RepoResult.Success -> {
                    signings.send(result.data.signingId)
                    true
                }
                is RepoResult.Error -> {
                    orderError.value = result.errorMessages
                    true
                }
            }
        }
    }

    fun cancelApplication() = clearUiState()

    fun clearUiState() {
        uiState.value = DebitCardApplicationUiState()
        orderError.value = null
        accountId = null
        orderStarted = false
    }

    /** Runs [request] with the loading state; false from it is a failure the screen offers to retry. */
    private fun load(request: suspend () -> Boolean) {
        state.value = ManagedViewState.Loading
        viewModelScope.launch {
            state.value = if (request()) ManagedViewState.Success else ManagedViewState.Error(showDialog = true)
        }
    }
}
