package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityOverview
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.SecurityTimeSeries
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.EquityAnalysis
import se.belleto.calritix.feature.savingsinvestments.securities.details.service.SecurityDetailsService

/** The security [securityId]: its quote, its year of prices and the bank's equity analysis of it, fetched when created and on [refresh]. */
class SecurityDetailsViewModel(private val securityId: String) : ViewModel() {

    /** Loading (nothing yet), the security with its prices, or the bank's refusal ([error], null for no answer). */
    data class UiState(
        val isLoading: Boolean = true,
        val security: SecurityOverview? = null,
        val points: List<SecurityTimeSeries.Point> = emptyList(),
        val equityAnalysis: EquityAnalysisUiModel? = null,
        val isError: Boolean = false,
        val error: String? = null,
    )

    private val service = ListItemUtils.createService(SecurityDetailsService::class.java, "create(...)") as SecurityDetailsService

    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /** A security the page compares with: its name and its prices over the same year. */
    data class ComparedSeries(val id: String, val name: String?, val points: List<SecurityTimeSeries.Point>)

    private val _comparison = MutableLiveData<List<ComparedSeries>>(emptyList())
    val comparison: LiveData<List<ComparedSeries>> = _comparison

    /** Compares the security with the securities [ids] (none: no comparison); one the bank does not know is left out. */
    fun compareWith(ids: List<String>) {
        viewModelScope.launch {
            _comparison.value = ids.mapNotNull { id ->
                val security = (service.getSecurity(id) as? RepoResult.Success)?.data ?: return@mapNotNull null
                val points = (service.getTimeSeries(id) as? RepoResult.Success)?.data?.points.orEmpty()
                ComparedSeries(id, security.name, points)
            }
        }
    }

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.value = when (val security = service.getSecurity(securityId)) {
                is RepoResult.Success -> {
                    // Without prices the screen still shows the quote; the graph stays empty.
                    val points = (service.getTimeSeries(securityId) as? RepoResult.Success)?.data?.points.orEmpty()
                    // A security the bank has no analysis of shows none.
                    val analysis = (service.getEquityAnalysis(securityId) as? RepoResult.Success)?.data
                    UiState(isLoading = false, security = security.data, points = points, equityAnalysis = analysis?.toUiModel(security.data))
                }
                is RepoResult.Error -> UiState(
                    isLoading = false,
                    isError = true,
                    error = (security.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                )
            }
        }
    }

    private fun EquityAnalysis.toUiModel(security: SecurityOverview): EquityAnalysisUiModel? {
        val target = targetPrice ?: return null
        val last = security.quote?.lastPrice
        // The upside is the target price's distance from the last price, in percent of the last price.
        val upside = last?.takeIf { it.signum() != 0 }?.let {
            target.subtract(it).multiply(BigDecimal(100)).divide(it, 2, RoundingMode.HALF_UP)
        }
        val (label, description) = when (recommendation) {
            "BUY" -> R.string.overview_analysis_recommendation_buy to R.string.overview_analysis_recommendation_buy_description
            "SELL" -> R.string.overview_analysis_recommendation_sell to R.string.overview_analysis_recommendation_sell_description
            else -> R.string.overview_analysis_recommendation_hold to R.string.overview_analysis_recommendation_hold_description
        }
        return EquityAnalysisUiModel(
            securityId = securityId,
            recommendation = ResourcesUtil.getString(label),
            recommendationDescription = ResourcesUtil.getString(description),
            targetPrice = target.price(currency ?: security.currency),
            lastPrice = last?.price(security.currency),
            upside = upside?.let { Convert.toDecimalString(2, it.toDouble()) + " %" },
            upsideDescription = upside?.let { ResourcesUtil.getString(R.string.overview_analysis_upside_description) },
            created = created,
            published = published,
            bullets = bullets.orEmpty(),
            researchSections = researchSections.orEmpty(),
            disclaimerUrl = disclaimerUrl,
        )
    }

    private fun BigDecimal.price(currency: String?): String = Convert.toDecimalString(2, toDouble()) + (currency?.let { " $it" } ?: "")
}
