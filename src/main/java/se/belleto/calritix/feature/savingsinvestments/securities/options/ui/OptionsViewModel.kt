package se.belleto.calritix.feature.savingsinvestments.securities.options.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.Serializable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.options.OptionsUserAction
import se.belleto.calritix.feature.savingsinvestments.securities.options.OptionsViewEffect
import se.belleto.calritix.savingsinvestments.model.SecurityQuote

/** The bank's options of an underlying: the underlyings it has options on, the underlying's quote, strike dates and calls and puts. */
data class OptionsResponse(
    val underlyings: List<SecurityQuote>? = null,
    val underlying: SecurityQuote? = null,
    val strikeDates: List<String>? = null,
    val strikeDate: String? = null,
    val calls: List<SecurityQuote>? = null,
    val puts: List<SecurityQuote>? = null,
    val futures: List<SecurityQuote>? = null,
)

interface OptionsService {
    /** The options of [underlyingId] (the bank's first underlying without one) of [strikeDate] (all its dates without one). */
    @GET("securities/options")
    suspend fun getOptions(@Query("underlyingId") underlyingId: String?, @Query("strikeDate") strikeDate: String?): RepoResult<OptionsResponse>
}

/** The options screen's data: nothing yet, or the underlying, its futures and its calls and puts as shown. */
sealed class OptionData {
    object Uninitialized : OptionData()

    data class Initialized(
        val underlying: SecurityQuote,
        val futures: List<SecurityQuote>,
        val calls: List<SecurityQuote>,
        val puts: List<SecurityQuote>,
    ) : OptionData()
}

/** The underlying's strike dates and the one chosen (none: all). */
data class StrikeDates(val dates: List<String>, val selected: String?) : Serializable

data class OptionsState(
    /** The loading indicator. */
    val visible: Boolean = true,
    val optionData: OptionData = OptionData.Uninitialized,
    /** The bank's refusal. */
    val error: String? = null,
    /** The options by strike price, highest first. */
    val descending: Boolean = false,
    val showCalls: Boolean = true,
)

/** The options screen: the bank's options of the underlying, by strike date, calls or puts, searched and sorted by strike price. */
class OptionsViewModel(
    instrumentId: String,
    private val service: OptionsService = createService(OptionsService::class.java),
) : ViewModel() {

    private val _state = MutableStateFlow(OptionsState())
    val state: StateFlow<OptionsState> = _state

    private val _effects = Channel<OptionsViewEffect>(Channel.BUFFERED)
    val effects: Flow<OptionsViewEffect> = _effects.receiveAsFlow()

    private var underlyingId: String? = instrumentId.ifEmpty { null }
    private var strikeDate: String? = null
    private var response: OptionsResponse? = null
    private var query = ""

    init {
        load()
    }

    fun sendAction(action: OptionsUserAction) {
        when (action) {
            is OptionsUserAction.SelectTab -> _state.update { it.copy(showCalls = action.position == 0) }
            is OptionsUserAction.Search -> {
                query = action.query.trim()
                show()
            }
            is OptionsUserAction.SortByDescending -> _state.update { it.copy(descending = true) }.also { show() }
            is OptionsUserAction.SortByAscending -> _state.update { it.copy(descending = false) }.also { show() }
            is OptionsUserAction.SelectUnderlying, OptionsUserAction.NavigateToUnderlyingFilter ->
                _effects.trySend(OptionsViewEffect.NavigateToUnderlyingFilter(response?.underlying?.securityId ?: underlyingId.orEmpty()))
            OptionsUserAction.NavigateToFilter ->
                _effects.trySend(OptionsViewEffect.NavigateToStrikeDatesFilter(StrikeDates(response?.strikeDates.orEmpty(), strikeDate)))
            is OptionsUserAction.SelectOption -> _effects.trySend(OptionsViewEffect.NavigateToOptionOrder(action.option))
        }
    }

    /** The underlying filter's choice ([KEY_INSTRUMENT_ID]): its options of all dates. */
    fun onUnderlyingFilterChanged(result: Bundle) {
        underlyingId = result.getString(KEY_INSTRUMENT_ID) ?: return
        strikeDate = null
        load()
    }

    /** The strike date filter's choice ([KEY_STRIKE_DATE], none: all dates). */
    fun onStrikeDateFilterChanged(result: Bundle) {
        strikeDate = result.getString(KEY_STRIKE_DATE)
        load()
    }

    private fun load() {
        _state.update { it.copy(visible = true) }
        viewModelScope.launch {
            when (val result = service.getOptions(underlyingId, strikeDate)) {
                is RepoResult.Success -> {
                    response = result.data
                    underlyingId = result.data.underlying?.securityId ?: underlyingId
                    strikeDate = result.data.strikeDate
                    _state.update { it.copy(visible = false, error = null) }
                    show()
                }
                is RepoResult.Error -> {
                    val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                    _state.update { it.copy(visible = false, error = message ?: "") }
                }
            }
        }
    }

    /** The last answer's options searched by name and sorted by strike price. */
    private fun show() {
        val data = response ?: return
        val descending = _state.value.descending
        fun List<SecurityQuote>?.shown() = orEmpty()
            .filter { query.isEmpty() || listOfNotNull(it.name, it.shortName).any { name -> name.contains(query, ignoreCase = true) } }
            .sortedBy { it.strikePrice }
            .let { if (descending) it.reversed() else it }
        _state.update {
            it.copy(optionData = OptionData.Initialized(data.underlying ?: SecurityQuote(), data.futures.orEmpty(), data.calls.shown(), data.puts.shown()))
        }
    }

    companion object {
        const val KEY_INSTRUMENT_ID = "instrumentId"
        const val KEY_STRIKE_DATE = "strikeDate"

        fun provideFactory(instrumentId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OptionsViewModel(instrumentId) as T
        }
    }
}
