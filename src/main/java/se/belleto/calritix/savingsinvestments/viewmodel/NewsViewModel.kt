/*
 * Loads the bank's latest news and analyses and reports read analyses. Each load reads the
 * market-data entitlements of the session at call time and sends the selected languages and
 * sources as comma-separated query values. On success it posts the analyses, then the news, then
 * the Success state, so the lists are set before observers see the state change; on failure the
 * bank's general errors go into a dialog state. Nothing loads by itself, so the screen must call
 * loadNews.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.savingsinvestments.model.NewsAnalysis
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/**
 * Either list may be absent from the answer; loadNews turns a missing one into an empty list.
 */
data class NewsResponse(val news: List<News>? = null, val analyses: List<NewsAnalysis>? = null)

interface NewsService {
    /**
     * Retrofit leaves a query parameter out when its value is null, so a session without
     * entitlements asks for the news without filters.
     */
    @GET("securities/news")
    suspend fun getNews(@Query("languages") languages: String?, @Query("sources") sources: String?): RepoResult<NewsResponse>

    @POST("securities/news/analyses/{id}/read")
    suspend fun sendReadReceipt(@Path("id") id: String): RepoResult<Unit>
}

/** The latest news and analyses from the bank, in the languages and from the sources chosen in the customer's entitlements. */
class NewsViewModel(
    private val service: NewsService = createService(NewsService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    val latestNewsLiveData = MutableLiveData<List<News>>()
    val noLanguageSelectedLiveData = MutableLiveData<List<NewsAnalysis>>()

    fun loadNews() {
        val entitlements = SavingsInvestmentsLibMobileBankSession.marketDataEntitlements
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // Only selected entries are sent, joined by commas: selected languages with codes "sv"
            // and "en" give languages=sv,en.
            val result = service.getNews(
                entitlements?.languages?.filter { it.isSelected }?.joinToString(",") { it.code },
                entitlements?.newsSources?.filter { it.isSelected }?.joinToString(",") { it.id }
            )
            when (result) {
                is RepoResult.Success -> {
                    noLanguageSelectedLiveData.value = result.data.analyses.orEmpty()
                    latestNewsLiveData.value = result.data.news.orEmpty()
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(), showDialog = true)
            }
        }
    }

    /**
     * A fire-and-forget receipt: its result is ignored and the view state is left alone. An
     * analysis without an id sends nothing.
     */
    fun sendAnalysisReadReceipt(analysis: NewsAnalysis) {
        val id = analysis.id ?: return
        viewModelScope.launch { service.sendReadReceipt(id) }
    }
}
