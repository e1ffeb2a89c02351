package se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.savingsinvestments.model.Instrument

/**
 * What the security is compared with ([instruments]) and the market's indices it may be compared with
 * ([marketIndices]); the list shows once [showSecurity] (the bank has answered).
 */
data class CompareWithInstrumentsViewData(
    val instruments: List<Instrument>,
    val marketIndices: List<Instrument>,
    val showSecurity: Boolean,
)

/** The comparison of a security with the securities [instrumentIds] (kept in [handle] as they change). */
class CompareWithInstrumentsViewModel(
    private val handle: SavedStateHandle,
    instrumentIds: List<String>,
) : ViewModel() {

    private val service = ListItemUtils.createService(ComparisonService::class.java, "create(...)") as ComparisonService

    val viewData = MutableLiveData<CompareWithInstrumentsViewData?>()

    private val ids = handle.get<Array<String>>(KEY_IDS)?.toList() ?: instrumentIds

    init {
        viewModelScope.launch {
            viewData.value = when (val result = service.getComparison(ids.joinToString(","))) {
                is RepoResult.Success -> CompareWithInstrumentsViewData(
                    result.data.instruments.orEmpty(), result.data.marketIndices.orEmpty(), showSecurity = true
                )
                // Without the bank's answer there is nothing to show and the ids stay as they were.
                is RepoResult.Error -> null
            }
        }
    }

    /** The ids of what the security is compared with now. */
    fun comparedIds(): List<String> = (viewData.value?.instruments?.mapNotNull { it.securityId } ?: ids).also {
        handle[KEY_IDS] = it.toTypedArray()
    }

    /** Compares the security with [instrument] too, once. */
    fun add(instrument: Instrument) {
        val data = viewData.value ?: return
        if (data.instruments.any { it.securityId == instrument.securityId }) return
        viewData.value = data.copy(instruments = data.instruments + instrument)
    }

    private companion object {
        const val KEY_IDS = "instrumentIds"
    }
}

/** The bank's market data of what a security is compared with. */
interface ComparisonService {
    /** The securities [instrumentIds] (comma separated; none for an empty text) and the market's indices. */
    @GET("securities/comparison")
    suspend fun getComparison(@Query("instrumentIds") instrumentIds: String): RepoResult<ComparisonResponse>
}

data class ComparisonResponse(val instruments: List<Instrument>?, val marketIndices: List<Instrument>?)
