/*
 * Loads the customer's news entitlements and sends changes to them through a Retrofit service,
 * then publishes the result as LiveData. loadEntitlements sets both the screen state and the sheet
 * state to loading, and on success hands the bank's entitlements to show. show stores them in the
 * session and in entitlements, and builds the Idle sheet state. Every toggle and setter goes
 * through update, which applies a change to the entitlements shown last, sends only the selected
 * codes and ids, and then shows whatever the bank returns. A change does nothing until one load
 * has succeeded.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.SettingsBottomSheetState
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.model.NewsLanguage
import se.belleto.calritix.savingsinvestments.model.NewsMode
import se.belleto.calritix.savingsinvestments.model.NewsSource
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/** The customer's choice of news: the codes of the chosen languages, the ids of the chosen sources and the news mode. */
data class NewsSettingsRequest(val languages: List<String>, val newsSources: List<String>, val newsMode: NewsMode)

/**
 * Both calls answer with the full entitlements, and that answer replaces what is shown. The PUT
 * does not return only the fields that changed.
 */
interface EntitlementsService {
    @GET("securities/news/entitlements")
    suspend fun getEntitlements(): RepoResult<MarketDataEntitlements>

    @PUT("securities/news/entitlements")
    suspend fun updateEntitlements(@Body request: NewsSettingsRequest): RepoResult<MarketDataEntitlements>
}

/**
 * The customer's news entitlements from the bank, kept in the session for the news it asks for; the news settings
 * change the chosen languages, sources and news mode at the bank.
 */
class EntitlementsViewModel(
    private val service: EntitlementsService = createService(EntitlementsService::class.java),
) : ViewModel(), ManagedViewModel {

    /**
     * Only loadEntitlements writes this, so an update that fails is reported through state alone
     * and shows no dialog.
     */
    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Stays null until the first successful answer, and update uses it as the base for every
     * change.
     */
    private val _entitlements = MutableLiveData<MarketDataEntitlements?>()
    val entitlements: LiveData<MarketDataEntitlements?> = _entitlements

    private val _state = MutableLiveData<SettingsBottomSheetState>()
    /** The news settings' state: loading, the bank's refusal, or the entitlements to choose from. */
    val state: LiveData<SettingsBottomSheetState> = _state

    fun loadEntitlements() {
        _viewState.value = ManagedViewState.Loading
        _state.value = SettingsBottomSheetState.Loading
        viewModelScope.launch {
            val result = service.getEntitlements()
            when (result) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    show(result.data)
                }
                is RepoResult.Error -> {
                    // The dialog lists the bank's general errors. The list is empty when the error
                    // messages are not RemoteErrorMessages.
                    _viewState.value = ManagedViewState.Error(errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(), showDialog = true)
                    _state.value = SettingsBottomSheetState.LoadError(result.toException())
                }
            }
        }
    }

    /**
     * Flips isSelected only on the language with the same code. Because the request carries only
     * selected codes, toggling "en" while "sv" and "en" are selected sends ["sv"].
     */
    fun toggleLanguage(language: NewsLanguage) = update { current ->
        current.copy(languages = current.languages.map { if (it.code == language.code) it.copy(isSelected = !it.isSelected) else it })
    }

    fun toggleNewsSource(newsSource: NewsSource) = update { current ->
        current.copy(newsSources = current.newsSources.map { if (it.id == newsSource.id) it.copy(isSelected = !it.isSelected) else it })
    }

    /**
     * Keeps the current language and source selections and sends them again with the new mode.
     */
    fun setNewsMode(newsMode: NewsMode) = update { it.copy(newsMode = newsMode) }

    /** Every language and source chosen again, with the latest news. */
    fun restoreNewsSettings() = update { current ->
        MarketDataEntitlements(
            languages = current.languages.map { it.copy(isSelected = true) },
            newsSources = current.newsSources.map { it.copy(isSelected = true) },
            newsMode = NewsMode.LATEST,
        )
    }

    /** The settings have scrolled to the news source that came since the customer last saw them. */
    fun newAvailableNewsSourceViewed() {
        (_state.value as? SettingsBottomSheetState.Idle)?.let { _state.value = it.copy(newAvailableNewsSourceWasAdded = false) }
    }

    /** Sends the choice [change] makes of the current entitlements to the bank, and shows what the bank keeps. */
    private fun update(change: (MarketDataEntitlements) -> MarketDataEntitlements) {
        // Before the first successful answer there is nothing to change, so the call is dropped.
        val current = _entitlements.value ?: return
        val wanted = change(current)
        // The entitlements keep their old value while the request runs. On an error they stay as
        // they were, so the next change starts from the last answer the bank accepted.
        _state.value = SettingsBottomSheetState.Loading
        viewModelScope.launch {
            val result = service.updateEntitlements(
                NewsSettingsRequest(
                    languages = wanted.languages.filter { it.isSelected }.map { it.code },
                    newsSources = wanted.newsSources.filter { it.isSelected }.map { it.id },
                    newsMode = wanted.newsMode,
                )
            )
            // Only an answer from the bank replaces the shown entitlements. The wanted value is
            // never shown on its own.
            when (result) {
                is RepoResult.Success -> show(result.data)
                is RepoResult.Error -> _state.value = SettingsBottomSheetState.LoadError(result.toException())
            }
        }
    }

    private fun show(entitlements: MarketDataEntitlements) {
        // The session's old value is read before it is overwritten, because it is needed to spot
        // new sources.
        val previous = SavingsInvestmentsLibMobileBankSession.marketDataEntitlements
        SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = entitlements
        _entitlements.value = entitlements
        // The flag is true only when an earlier value existed and the answer holds a source id it
        // lacked. For example, previous ids [a, b] and new ids [a, b, c] give true. The first load
        // always gives false. newsEnabled is false when the bank lists no sources.
        _state.value = SettingsBottomSheetState.Idle(
            newsEnabled = entitlements.newsSources.isNotEmpty(),
            entitlements = entitlements,
            newAvailableNewsSourceWasAdded = previous != null &&
                entitlements.newsSources.any { source -> previous.newsSources.none { it.id == source.id } },
        )
    }

    /**
     * The exception's message is the first general error's message, or null when there is none.
     */
    private fun RepoResult.Error<*>.toException() =
        Exception((errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message)
}
