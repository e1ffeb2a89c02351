package se.belleto.calritix.savingsinvestments.viewmodel

import java.math.BigDecimal
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.DataPoint

/** The periods the performance graph shows, as tabs; [CUSTOM_RANGE] asks for two dates. */
enum class HoldingsPerformanceTab {
    ONE_WEEK, ONE_MONTH, THREE_MONTHS, YTD, ONE_YEAR, THREE_YEARS, FIVE_YEARS, MAX, CUSTOM_RANGE
}

/** The account's change in percent over each fixed period, as the bank sends it; null where the account is younger. */
class HoldingsPerformance(
    private val oneWeek: BigDecimal? = null,
    private val oneMonth: BigDecimal? = null,
    private val threeMonths: BigDecimal? = null,
    private val ytd: BigDecimal? = null,
    private val oneYear: BigDecimal? = null,
    private val threeYears: BigDecimal? = null,
    private val fiveYears: BigDecimal? = null,
    private val max: BigDecimal? = null,
) {
    fun oneWeek() = oneWeek
    fun oneMonth() = oneMonth
    fun threeMonths() = threeMonths
    fun ytd() = ytd
    fun oneYear() = oneYear
    fun threeYears() = threeYears
    fun fiveYears() = fiveYears
    fun max() = max
}

/** How the graph is drawn (from the settings sheet). */
data class HoldingsPerformanceSettings(
    val showGridLines: Boolean,
    val smoothLine: Boolean,
    val fillArea: Boolean,
)

sealed class HoldingsPerformanceError {
    /** The bank could not be reached; the screen offers to try again. */
    object NetworkError : HoldingsPerformanceError()

    /** The bank refused, with its [message]. */
    data class GeneralError(val message: String) : HoldingsPerformanceError()
}

/** What the performance graph screen shows. [fromDate]..[toDate] is the period shown, "yyyy-MM-dd". */
data class HoldingsPerformanceState(
    val isLoading: Boolean = true,
    val tabs: List<HoldingsPerformanceTab> = emptyList(),
    val selectedTab: HoldingsPerformanceTab? = null,
    val fromDate: String? = null,
    val toDate: String? = null,
    val availableFromDate: String = "",
    val dataPoints: List<DataPoint> = emptyList(),
    val changePercent: BigDecimal? = null,
    val performance: HoldingsPerformance = HoldingsPerformance(),
    val settings: HoldingsPerformanceSettings,
    val error: HoldingsPerformanceError? = null,
)

sealed class HoldingsPerformanceAction {
    object NavigateBack : HoldingsPerformanceAction()
    object NavigateToHelp : HoldingsPerformanceAction()
    object NavigateToSettings : HoldingsPerformanceAction()
    object OnSettingsChanged : HoldingsPerformanceAction()
    object ResetError : HoldingsPerformanceAction()
    data class OnTabSelected(val tab: HoldingsPerformanceTab) : HoldingsPerformanceAction()
    data class OnDateRangeSelected(val fromDate: String, val toDate: String) : HoldingsPerformanceAction()
    data class RetryAfterError(val error: HoldingsPerformanceError) : HoldingsPerformanceAction()
}

sealed class HoldingsPerformanceEffect {
    object NavigateBack : HoldingsPerformanceEffect()
    object NavigateToHelp : HoldingsPerformanceEffect()
    object NavigateToSettings : HoldingsPerformanceEffect()

    /** Opens the date range picker between [minDate] and [maxDate], with the range shown now preselected. */
    data class NavigateToDateSelector(
        val minDate: String,
        val maxDate: String,
        val selectionStart: String?,
        val selectionEnd: String?,
    ) : HoldingsPerformanceEffect()
}
