package se.belleto.calritix.feature.fundList.ui.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.fundList.data.FundListFund
import se.belleto.calritix.feature.fundList.data.FundListResponse
import se.belleto.calritix.feature.fundList.data.FundListService
import se.belleto.calritix.feature.fundList.ui.uistate.FundListUiState
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortDirection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortProperty

/**
 * The fund list: the funds of the market, searched by name and sorted, with the funds the customer
 * has picked marked.
 */
class FundListViewModel : AsyncRetroFitViewModel() {

    private val service = createService(FundListService::class.java)
    private val fundsRequest = AsyncRequestLiveData<FundListResponse>()
    private var allFunds: List<FundListFund> = emptyList()

    private val state = MutableStateFlow(FundListUiState())
    val uiState: StateFlow<FundListUiState> = state

    /** Fetches the funds again. */
    fun refresh() {
        launchRequest(fundsRequest, { result ->
            if (result is RepoResult.Success) {
                allFunds = result.data.funds
                state.update { it.copy(isActive = true) }
                updateItems()
            }
        }) { service.getFunds() }
    }

    fun onSearchInputChanged(searchText: String) {
        state.update { it.copy(filterData = it.filterData.copy(searchText = searchText)) }
        updateItems()
    }

    fun onSortMethodSelected(direction: SortDirection, property: SortProperty) {
        state.update { it.copy(filterData = it.filterData.copy(sortDirection = direction, sortProperty = property)) }
        updateItems()
    }

    /** The kind of fund picking the list serves (the start of a monthly saving from all funds). */
    var flowType: MonthlySavingsFundFlowType? = null
        private set

    fun setFlowType(flowType: MonthlySavingsFundFlowType) {
        this.flowType = flowType
    }

    /** Searches the list by [searchFilter], as the fund search's state holds it; none keeps the list's own search. */
    fun applySearchFilter(searchFilter: String?) {
        if (searchFilter != null) onSearchInputChanged(searchFilter)
    }

    /**
     * The fund list's own filters: of them the list keeps to the fund types, the fund companies
     * and the risk and fee ranges (its funds carry no offering, sustainability or focus).
     */
    fun applyFilterValues(filterValues: FilterValues?) {
        this.filterValues = filterValues
        updateItems()
    }

    private var filterValues: FilterValues? = null

    private fun FilterValues.admits(fund: FundListFund): Boolean =
        (fundTypes.isEmpty() || fundTypes.any { it.id == fund.type }) &&
            (companies.isEmpty() || fund.fundCompanyId in companies) && ranges.all { range ->
            val value = if (range.type == FundMarketInfoFundsRequest2.Type.RISK) fund.risk?.toDouble() else fund.fee
            value == null || value in (range.min?.toDoubleOrNull() ?: 0.0)..(range.max?.toDoubleOrNull() ?: Double.MAX_VALUE)
        }

    /** Marks the funds [fundCodes] as picked. */
    fun setSelectedFundCodes(fundCodes: List<String>) {
        state.update { it.copy(selectedFundCodes = fundCodes) }
    }

    /** The funds whose name holds the search text, sorted; funds without the sorted value come last. */
    private fun updateItems() {
        val filter = state.value.filterData
        val found = allFunds.filter { filter.searchText.isNullOrBlank() || it.name.contains(filter.searchText.trim(), ignoreCase = true) }
            .filter { filterValues?.admits(it) ?: true }
        val sorted = when (filter.sortProperty) {
            SortProperty.NAME -> found.sortedBy { it.name.lowercase() }
            SortProperty.THREE_MONTHS -> found.sortedWith(nullsLastBy(filter.sortDirection) { it.threeMonths })
            SortProperty.FIVE_YEARS -> found.sortedWith(nullsLastBy(filter.sortDirection) { it.fiveYears })
            SortProperty.FEE -> found.sortedWith(nullsLastBy(filter.sortDirection) { it.fee })
            SortProperty.RISK -> found.sortedWith(nullsLastBy(filter.sortDirection) { it.risk?.toDouble() })
        }
        val items = if (filter.sortProperty == SortProperty.NAME && filter.sortDirection == SortDirection.DESC) sorted.reversed() else sorted
        state.update { it.copy(fundItems = items) }
    }

    private fun nullsLastBy(direction: SortDirection, value: (FundListFund) -> Double?): Comparator<FundListFund> =
        compareBy<FundListFund, Double?>(nullsLast(if (direction == SortDirection.ASC) naturalOrder() else reverseOrder())) { value(it) }
}
