/*
 * Fetches the customer's small purchases for the start page swidget from one of two endpoints and
 * turns the answer into an opted-in or opted-out state. SmallPurchasesLoader holds the shared load
 * cycle: it sets liveData to Loading, runs the request in viewModelScope, stores what the
 * subclass's toState returns, and ends in Loaded or Failed. The two view models differ only in
 * their endpoint and their model types, and each factory builds one of them with the default
 * service.
 */
package se.belleto.calritix.oldstartpage.smallpurchases

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesDetails
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesDetails2
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesState
import se.belleto.calritix.oldstartpage.smallpurchases.service.model.SmallPurchasesState2
import se.belleto.calritix.swidgets.ViewState

/** [details]: the month's small purchases, when the customer follows them ([optedIn]). */
data class SmallPurchasesResponse(val optedIn: Boolean, val details: SmallPurchasesDetails? = null)

data class SmallPurchasesResponse2(val optedIn: Boolean, val details: SmallPurchasesDetails2? = null)

/** The bank's small purchases calls: the start page's and the newer expense service's. */
interface SmallPurchasesService {
    @GET("startpage/small-purchases")
    suspend fun fetchSmallPurchases(): RepoResult<SmallPurchasesResponse>

    @GET("small-purchases")
    suspend fun fetchSmallPurchases2(): RepoResult<SmallPurchasesResponse2>
}

/** Loads the small purchases swidget's [state]; [liveData] tells the swidget where the load stands. */
abstract class SmallPurchasesLoader<S, R>(private val request: suspend () -> RepoResult<R>) : ViewModel() {

    val liveData = MutableLiveData<ViewState>()

    var state: S? = null
        private set

    fun isLoading() = liveData.value == ViewState.Loading

    fun hasError() = liveData.value == ViewState.Failed

    fun load() {
        // A call made while a request is running is dropped, so two requests never overlap. After
        // Loaded or Failed, a new call fetches again.
        if (isLoading()) return
        liveData.value = ViewState.Loading
        viewModelScope.launch {
            liveData.value = when (val result = request()) {
                is RepoResult.Success -> {
                    // state changes only on success. After a failure it keeps the last successful
                    // value, which is still null if no load has succeeded yet.
                    state = toState(result.data)
                    ViewState.Loaded
                }
                is RepoResult.Error -> ViewState.Failed
            }
        }
    }

    protected abstract fun toState(response: R): S?
}

class SmallPurchasesSwidgetViewModel(
    service: SmallPurchasesService = createService(SmallPurchasesService::class.java),
) : SmallPurchasesLoader<SmallPurchasesState, SmallPurchasesResponse>(service::fetchSmallPurchases) {
    /**
     * The result is OptedIn only when optedIn is true and details came with it. For example,
     * optedIn true with null details gives OptedOut, and so does optedIn false with details.
     */
    override fun toState(response: SmallPurchasesResponse) =
        response.details?.takeIf { response.optedIn }?.let(SmallPurchasesState::OptedIn) ?: SmallPurchasesState.OptedOut
}

class SmallPurchasesSwidgetViewModel2(
    service: SmallPurchasesService = createService(SmallPurchasesService::class.java),
) : SmallPurchasesLoader<SmallPurchasesState2, SmallPurchasesResponse2>(service::fetchSmallPurchases2) {
    /**
     * This follows the same rule as the first view model, over the newer service's types.
     */
    override fun toState(response: SmallPurchasesResponse2) =
        response.details?.takeIf { response.optedIn }?.let(SmallPurchasesState2::OptedIn) ?: SmallPurchasesState2.OptedOut
}

/** [key]: the key the page keeps the view model under, when it keeps more than one. */
class SmallPurchasesSwidgetViewModelFactory(private val fragment: Fragment, private val key: String?) : ViewModelProvider.Factory {
    /**
     * This returns SmallPurchasesSwidgetViewModel whatever modelClass is passed, so the unchecked
     * cast relies on callers asking for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SmallPurchasesSwidgetViewModel() as T
}

class SmallPurchasesSwidgetViewModel2Factory(private val fragment: Fragment, private val key: String?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SmallPurchasesSwidgetViewModel2() as T
}
