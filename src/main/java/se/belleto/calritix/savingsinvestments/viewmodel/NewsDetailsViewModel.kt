package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs

interface NewsDetailsService {
    @GET("securities/news/{id}")
    suspend fun getNewsItem(@Path("id") id: String): RepoResult<News>
}

/** What the news item's page shows: the item as the bank gave it. */
data class NewsDetailsViewData(val news: News)

/**
 * The news item of the page's arguments ("args", a [NewsDetailsArgs], which the default factory finds in
 * [savedStateHandle]), from the bank.
 */
class NewsDetailsViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel(), ManagedViewModel {

    private val service: NewsDetailsService = createService(NewsDetailsService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _viewData = MutableLiveData<NewsDetailsViewData>()
    val viewData: LiveData<NewsDetailsViewData> = _viewData

    /** The id of the item still to be shown: set until the bank has answered with it. */
    var pendingValue: String? = savedStateHandle.get<NewsDetailsArgs>("args")?.initialNewsId
        private set

    init {
        reload()
    }

    fun reload() {
        val id = pendingValue ?: return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getNewsItem(id)) {
                is RepoResult.Success -> {
                    pendingValue = null
                    _viewData.value = NewsDetailsViewData(result.data)
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(), showDialog = true
                )
            }
        }
    }
}
