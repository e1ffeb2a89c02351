package se.belleto.calritix.feature.fundList.ui.uistate

import se.belleto.calritix.feature.fundList.data.FundListFund
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortDirection
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.SortProperty

/** The search text and sort order of the fund list. */
data class FundListFilterData(
    val searchText: String? = null,
    val sortDirection: SortDirection = SortDirection.DESC,
    val sortProperty: SortProperty = SortProperty.FIVE_YEARS,
)

/**
 * What the fund list shows: [fundItems] filtered and sorted by [filterData], with
 * [selectedFundCodes] marked; nothing until [isActive] (the funds have loaded).
 */
data class FundListUiState(
    val isActive: Boolean = false,
    val riskTitleRes: Int? = null,
    val riskMessageRes: Int? = null,
    val showRiskInfo: Boolean = false,
    val filterData: FundListFilterData = FundListFilterData(),
    val selectedFundCodes: List<String> = emptyList(),
    val fundItems: List<FundListFund> = emptyList(),
)
