package se.belleto.calritix.feature.savingsinvestments.funds.market

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.math.pow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.durationConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.lumpSumConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.monthlyAmountConfig
import se.belleto.calritix.feature.savingsinvestments.funds.market.fundOverviewSections.returnConfig
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsRequest2
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoService

/** The popular categories of the funds page, each the bank's fund list of one filter. */
enum class PopularCategoriesChip(val filter: FundListNavigation.Filter) {
    HIGHEST_RETURN_5_YEARS(FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS),
    LOWEST_FEE(FundListNavigation.Filter.LOWEST_FEE_FUNDS),
    SUSTAINABLE(FundListNavigation.Filter.SUSTAINABLE_FUNDS),
}

/** A fund of a popular category: its return over five years (percent), name, fee (as the bank writes it) and code. */
data class FundOverviewFund(val returnRate: Double?, val name: String, val fee: String?, val code: String?)

/** The funds page: the funds of the chosen category, and the savings calculator's result. */
data class FundOverviewUiState(
    val selectedChip: PopularCategoriesChip = PopularCategoriesChip.HIGHEST_RETURN_5_YEARS,
    val isLoading: Boolean = false,
    val funds: List<FundOverviewFund> = emptyList(),
    val monthlyAmount: Float = monthlyAmountConfig.initialValue,
    val years: Float = durationConfig.initialValue,
    val lumpSum: Float = lumpSumConfig.initialValue,
    val expectedReturn: Float = returnConfig.initialValue,
    /** What the savings may have grown to, and the return in it, in kronor. */
    val totalAmount: Long = 0,
    val potentialReturn: Long = 0,
    val isFeedbackVisible: Boolean = true,
    val isGoalBasedInvestmentEligible: Boolean = false,
) {
    /**
     * The calculator: a lump sum and a monthly amount saved for a number of years at an expected
     * yearly return, compounded monthly.
     */
    fun calculated(): FundOverviewUiState {
        val months = (years * 12).toInt()
        val monthlyRate = (1 + expectedReturn / 100.0).pow(1.0 / 12) - 1
        val growth = (1 + monthlyRate).pow(months)
        val fromMonthly = if (monthlyRate == 0.0) monthlyAmount.toDouble() * months else monthlyAmount * (growth - 1) / monthlyRate
        val total = lumpSum * growth + fromMonthly
        val paidIn = lumpSum + monthlyAmount.toDouble() * months
        return copy(totalAmount = Math.round(total), potentialReturn = Math.round(total - paidIn))
    }
}

/** The funds page's state: the popular categories' funds from the bank and the calculator. */
class FundOverviewViewModel : ViewModel() {

    private val service = createService(FundMarketInfoService::class.java)

    private val state = MutableStateFlow(FundOverviewUiState().calculated())
    val uiState: StateFlow<FundOverviewUiState> = state

    /** Shows the funds of [chip], as the bank lists them for its filter. */
    fun handlePopularCategoriesChipClicked(chip: PopularCategoriesChip) {
        state.update { it.copy(selectedChip = chip, isLoading = true) }
        viewModelScope.launch {
            val result = service.funds(FundMarketInfoFundsRequest2(filter = chip.filter.name))
            val funds = (result as? RepoResult.Success)?.data?.funds.orEmpty().map { fund ->
                FundOverviewFund(
                    returnRate = fund.performance().previous()?.replace(',', '.')?.toDoubleOrNull(),
                    name = fund.name.orEmpty(),
                    fee = fund.fee?.feeText,
                    code = fund.fundId,
                )
            }
            state.update { if (it.selectedChip == chip) it.copy(isLoading = false, funds = funds) else it }
        }
    }

    fun handleAmountSliderChanged(value: Float) = state.update { it.copy(monthlyAmount = value).calculated() }

    fun handleDurationSliderChanged(value: Float) = state.update { it.copy(years = value).calculated() }

    fun handleLumpSumSliderChanged(value: Float) = state.update { it.copy(lumpSum = value).calculated() }

    fun handleReturnSliderChanged(value: Float) = state.update { it.copy(expectedReturn = value).calculated() }

    /** The customer rated the page: the question is not asked again. */
    fun handleFeedbackGiven() = state.update { it.copy(isFeedbackVisible = false) }
}
