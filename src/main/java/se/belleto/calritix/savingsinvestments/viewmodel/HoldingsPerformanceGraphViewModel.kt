/*
 * Drives the holdings performance graph screen. The UI sends actions to dispatch, the state lives
 * in a StateFlow, and one-off navigation goes through a buffered channel. load turns the link from
 * TdeLinkProvider into a URL with the accountId and either a period or a date range. It runs the
 * OkHttp call on the IO dispatcher and maps the answer to a Performance or a
 * HoldingsPerformanceError, which is then merged into the state. Each load cancels the one before
 * it, so only the latest request can change the state. Graph settings come from SessionService,
 * read when the ViewModel is built and again on OnSettingsChanged.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.math.BigDecimal
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.savingsinvestments.fragment.HoldingsPerformanceGraphFragmentArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.DataPoint
import se.belleto.calritix.savingsinvestments.service.SessionService

/**
 * The performance graph of one holding account ([accountId]): the bank's change in percent over the
 * selected period, day by day, and over each fixed period for the tabs.
 */
class HoldingsPerformanceGraphViewModel(private val accountId: String) : ViewModel() {

    /**
     * The state has no default settings, so the session's settings are read while the state is
     * built.
     */
    private val _state = MutableStateFlow(HoldingsPerformanceState(settings = currentSettings()))
    val state: StateFlow<HoldingsPerformanceState> = _state

    /**
     * Effects sent while nothing is collecting wait in the buffer. receiveAsFlow hands each effect
     * to only one collector.
     */
    private val effectChannel = Channel<HoldingsPerformanceEffect>(Channel.BUFFERED)
    val effects: Flow<HoldingsPerformanceEffect> = effectChannel.receiveAsFlow()

    /**
     * Holds the running request so that a newer load can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * The screen opens on the one-year period.
     */
    init {
        load(DEFAULT_TAB, null, null)
    }

    fun dispatch(action: HoldingsPerformanceAction) {
        when (action) {
            HoldingsPerformanceAction.NavigateBack -> effectChannel.trySend(HoldingsPerformanceEffect.NavigateBack)
            HoldingsPerformanceAction.NavigateToHelp -> effectChannel.trySend(HoldingsPerformanceEffect.NavigateToHelp)
            HoldingsPerformanceAction.NavigateToSettings -> effectChannel.trySend(HoldingsPerformanceEffect.NavigateToSettings)
            // Re-reads the session after the settings screen without fetching the data again.
            HoldingsPerformanceAction.OnSettingsChanged -> _state.update { it.copy(settings = currentSettings()) }
            HoldingsPerformanceAction.ResetError -> _state.update { it.copy(error = null) }
            is HoldingsPerformanceAction.OnTabSelected -> selectTab(action.tab)
            is HoldingsPerformanceAction.OnDateRangeSelected ->
                load(HoldingsPerformanceTab.CUSTOM_RANGE, action.fromDate, action.toDate)
            is HoldingsPerformanceAction.RetryAfterError -> with(_state.value) {
                // The error carried by RetryAfterError is not used. The retry repeats the selected
                // tab with the state's fromDate and toDate, which only a successful answer sets.
                load(selectedTab ?: DEFAULT_TAB, fromDate, toDate)
            }
        }
    }

    private fun selectTab(tab: HoldingsPerformanceTab) {
        val current = _state.value
        // Choosing the custom range does not load anything. It opens the date picker, which is
        // limited from availableFromDate up to today's ShortDate, and the load follows on
        // OnDateRangeSelected.
        if (tab == HoldingsPerformanceTab.CUSTOM_RANGE) {
            // The picker shows the current range preselected only when the custom range is what is
            // shown now.
            val custom = current.selectedTab == HoldingsPerformanceTab.CUSTOM_RANGE
            effectChannel.trySend(
                HoldingsPerformanceEffect.NavigateToDateSelector(
                    minDate = current.availableFromDate,
                    maxDate = DateTimeUtil.formatDate(DateTimeUtil.ShortDate, Date()),
                    selectionStart = current.fromDate.takeIf { custom },
                    selectionEnd = current.toDate.takeIf { custom },
                )
            )
        } else if (tab != current.selectedTab || current.error != null) {
            // The same tab loads again only after an error. For example, tapping ONE_YEAR while
            // ONE_YEAR is shown without an error does nothing.
            load(tab, null, null)
        }
    }

    /** Asks the bank for [tab]'s period, or for [fromDate]..[toDate] when the tab is the custom range. */
    private fun load(tab: HoldingsPerformanceTab, fromDate: String?, toDate: String?) {
        // A missing link is thrown as an IOException, so it ends as a NetworkError like a failed
        // connection.
        val link = TdeLinkProvider.getLink(PORTFOLIO_PERFORMANCE)
        // The tab switches at once while the previous graph data stays until the answer arrives.
        _state.update { it.copy(isLoading = true, selectedTab = tab) }
        // A cancelled request never reaches the state update, because withContext throws on return
        // once its job is cancelled.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val result = try {
                if (link == null) throw IOException("no link")
                withContext(Dispatchers.IO) {
                    val url = link.copy().resolve().url.toHttpUrl().newBuilder()
                        .addQueryParameter("accountId", accountId)
                        .apply {
                            if (tab == HoldingsPerformanceTab.CUSTOM_RANGE) {
                                addQueryParameter("fromDate", fromDate)
                                addQueryParameter("toDate", toDate)
                            } else {
                                // Fixed periods are sent by their enum name, for example
                                // "ONE_YEAR".
                                addQueryParameter("period", tab.name)
                            }
                        }.build()
                    // The body is parsed before the status is checked, so a refusal's JSON can
                    // provide its message.
                    BelletoNetworkConfig.clientFactory().okHttpClient()
                        .newCall(Request.Builder().url(url).build()).execute().use { response ->
                            val json = Gson().fromJson(response.body?.string().orEmpty(), JsonObject::class.java)
                            if (response.isSuccessful) {
                                Gson().fromJson(json, Performance::class.java)
                            } else {
                                // The message is the first general error's message, or an empty
                                // string when the bank gives none.
                                HoldingsPerformanceError.GeneralError(
                                    json?.getAsJsonObject("errorMessages")?.getAsJsonArray("generalErrors")
                                        ?.firstOrNull()?.asJsonObject?.get("message")?.asString.orEmpty()
                                )
                            }
                        }
                }
            } catch (e: IOException) {
                // Both a failed connection and a body that is not JSON end as a NetworkError.
                HoldingsPerformanceError.NetworkError
            } catch (e: JsonParseException) {
                HoldingsPerformanceError.NetworkError
            }
            // A success fills tabs with every tab, so the tab row appears only after the first
            // answer. A point whose date does not parse as ShortDate gets time 0, and a missing
            // performance becomes one with all values null.
            _state.update { state ->
                when (result) {
                    is Performance -> state.copy(
                        isLoading = false,
                        tabs = HoldingsPerformanceTab.values().toList(),
                        fromDate = result.fromDate,
                        toDate = result.toDate,
                        availableFromDate = result.availableFromDate.orEmpty(),
                        dataPoints = result.points.orEmpty().map { point ->
                            DataPoint(
                                DateTimeUtil.parseDate(point.date, null, DateTimeUtil.ShortDate)?.time ?: 0L,
                                point.changePercent
                            )
                        },
                        changePercent = result.changePercent,
                        performance = result.performance ?: HoldingsPerformance(),
                        error = null,
                    )
                    else -> state.copy(isLoading = false, error = result as HoldingsPerformanceError)
                }
            }
        }
    }

    /**
     * Copies the session's graph settings into the state's own field names.
     */
    private fun currentSettings() = with(SessionService.graphSettings) {
        HoldingsPerformanceSettings(showGridLines = showGrid, smoothLine = useSoftLines, fillArea = showFilledArea)
    }

    /** The bank's answer. */
    private class Performance(
        val availableFromDate: String?,
        val fromDate: String?,
        val toDate: String?,
        val changePercent: BigDecimal?,
        val points: List<Point>?,
        val performance: HoldingsPerformance?,
    )

    private class Point(val date: String?, val changePercent: BigDecimal)

    /** Builds the view model for the account the screen was opened with. */
    class Factory(private val args: HoldingsPerformanceGraphFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            HoldingsPerformanceGraphViewModel(args.accountId) as T
    }

    companion object {
        /**
         * The key under which TdeLinkProvider holds the performance link.
         */
        private const val PORTFOLIO_PERFORMANCE = "PortfolioPerformance"
        private val DEFAULT_TAB = HoldingsPerformanceTab.ONE_YEAR
    }
}
