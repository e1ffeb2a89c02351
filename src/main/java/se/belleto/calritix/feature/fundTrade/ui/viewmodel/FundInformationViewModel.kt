/*
 * Loads what the fund information screen shows for one order. It first fetches the funds'
 * information, then the order's costs and charges, and publishes both together as a single adapter
 * state. load runs once, started from init. It takes the fund ids and amounts from the saved state
 * and moves the view state from Loading to Success or to an error state. The costs documents are
 * kept from the information answer for costsDocumentUrl to read later.
 */
package se.belleto.calritix.feature.fundTrade.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.fundTrade.data.Charge
import se.belleto.calritix.feature.fundTrade.data.CostAndChargesRequest
import se.belleto.calritix.feature.fundTrade.data.FundInformationService
import se.belleto.calritix.feature.fundTrade.data.FundOrderAmount
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesFundUiData
import se.belleto.calritix.savingsinvestments.ui.model.CostAndChargesOrderUiData
import se.belleto.calritix.savingsinvestments.ui.model.Fee
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundUrlUiData
import se.belleto.calritix.savingsinvestments.ui.model.FundsInformationUiData

/** What the funds' information shows: the costs and charges of the order and the funds' information. */
data class FundInformationAdapterState(val costAndCharges: CostAndChargesOrderUiData, val fundsInformation: FundsInformationUiData)

/**
 * The funds' information and the costs and charges of the order in [args] (the fragment's argument "funds"), fetched
 * from the bank; [selectedTab] is the tab shown.
 */
class FundInformationViewModel(savedStateHandle: SavedStateHandle) : ViewModel(), ManagedViewModel {
    private val service = createService(FundInformationService::class.java)

    /**
     * requireNotNull throws when the "funds" entry is absent, so the view model cannot exist
     * without its order.
     */
    val args: FundInformationNavArgs = requireNotNull(savedStateHandle["funds"])

    /**
     * Starts on the first tab. Nothing in this class changes it.
     */
    val selectedTab = MutableStateFlow(0)

    /**
     * Stays null until both answers are in, and stays null after a failed load.
     * collectAdapterState skips null states, so the adapter is filled only once.
     */
    private val _adapterStateFlow = MutableStateFlow<FundInformationAdapterState?>(null)
    val adapterStateFlow: StateFlow<FundInformationAdapterState?> = _adapterStateFlow

    /**
     * Starts as Loading, so the screen shows loading before load's coroutine has run.
     */
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    /** Each fund's costs and charges as a document, by fund code. */
    private var costsDocuments: Map<String, String> = emptyMap()

    /**
     * Fetching from init means a new view model fetches once. The same view model kept across a
     * configuration change does not fetch again.
     */
    init {
        load()
    }

    /**
     * Returns null when fundId is null, when the fund had no costs document, or when the
     * information has not arrived yet. onOpenPdfClick then opens nothing.
     */
    fun costsDocumentUrl(fundId: String?): String? = costsDocuments[fundId]

    /**
     * The two requests run one after the other. The costs are not requested at all when the
     * information request fails.
     */
    private fun load() {
        viewModelScope.launch {
            _viewState.value = ManagedViewState.Loading
            // All fund ids go in one query parameter, joined by commas. Funds A and B give "A,B".
            val information = service.getInformation(args.funds.joinToString(",") { it.fundId })
            // Any result other than Success ends the load here with the mapped error state, and
            // the adapter state stays null.
            if (information !is RepoResult.Success) {
                _viewState.value = ResponseViewStateMapper.toViewState(information)
                return@launch
            }
            // Funds without a costs document are left out of the map. If a fund id occurs twice,
            // toMap keeps the last one.
            costsDocuments = information.data.funds.mapNotNull { fund -> fund.costsDocument?.let { fund.fundId to it } }.toMap()
            // A missing cut-off time is shown as an em dash. Every document gets the PDF icon.
            val funds = FundsInformationUiData(information.data.funds.map { fund ->
                FundInformationUiData(
                    fundId = fund.fundId,
                    name = fund.name,
                    cutOffTime = fund.cutOffTime ?: "\u2014",
                    urls = fund.documents.map { FundUrlUiData(it.title, it.url, R.drawable.oak_ic_pdf) },
                )
            })
            val costs = when (val result = service.getCostAndCharges(CostAndChargesRequest(args.funds.map { FundOrderAmount(it.fundId, it.amount) }))) {
                is RepoResult.Success -> CostAndChargesOrderUiData(
                    totalCost = Convert.formattedNumberWithTwoDecimals(result.data.totalCost),
                    funds = result.data.funds.map { fund ->
                        CostAndChargesFundUiData(
                            fundId = fund.fundId,
                            oneOffCharges = fund.oneOff.toFee(),
                            performanceFee = fund.performance.toFee(),
                            ongoingCharges = fund.ongoing.toFee(),
                            inducements = fund.inducements.toFee(),
                            otherCosts = fund.other.toFee(),
                            transactionCosts = fund.transaction.toFee(),
                            totalCost = Convert.formattedNumberWithTwoDecimals(fund.totalCost),
                        )
                    },
                )
                // The bank's refusal is shown above the costs, which it does not give ("—").
                is RepoResult.Error -> {
                    // A field error's message is preferred over a general one. A failure that
                    // carries neither kind ends the load with an error state for the whole screen,
                    // and the funds' information already fetched is then not shown.
                    val errors = result.errorMessages as? RemoteErrorMessages
                    val message = errors?.fieldErrors?.firstOrNull()?.message ?: errors?.generalErrors?.firstOrNull()?.message
                    if (message == null) {
                        _viewState.value = ResponseViewStateMapper.toViewState(result)
                        return@launch
                    }
                    // Only the costs part carries the message. The funds' information is still
                    // shown beside it.
                    CostAndChargesOrderUiData(errorMessage = message, totalCost = "\u2014")
                }
            }
            // The adapter state is published before the view state turns to Success.
            _adapterStateFlow.value = FundInformationAdapterState(costs, funds)
            _viewState.value = ManagedViewState.Success
        }
    }

    /**
     * The amount is formatted with two decimals and paired with the unit "kr", and the percentage
     * is formatted through Convert.formatAmount.
     */
    private fun Charge.toFee() = Fee(Convert.formattedNumberWithTwoDecimals(amount), "kr", Convert.formatAmount(percentage))
}
