/*
 * Fetches the market newsletter once, when the view model is made, and holds either it or the
 * bank's error in NewsLetterState. The state starts as loading, so the screen shows progress until
 * the reply arrives. Help and back leave as one-off effects on a buffered channel. Going to
 * Aktiellt takes two steps: a click only sets a confirmation flag in state, and the effect is sent
 * after confirmation.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.Analyst

/** The bank's market newsletter: its title, ingress, text, when it was published and its analysts. */
data class NewsLetter(
    val title: String,
    val ingress: String,
    val body: String,
    val published: String?,
    val analysts: List<Analyst>,
)

interface NewsLetterService {
    @GET("securities/market/newsletter")
    suspend fun getNewsLetter(): RepoResult<NewsLetter>
}

/**
 * Holds only the bank's first general message, which may be null.
 */
sealed class NewsLetterError {
    data class GeneralError(val message: String?) : NewsLetterError()
}

sealed class NewsLetterEffect {
    object NavigateToHelp : NewsLetterEffect()
    data class NavigateToAktiellt(val url: String?) : NewsLetterEffect()
    object NavigateBack : NewsLetterEffect()
}

/** [navigateToAktiellt]: the customer is asked before leaving the app for Aktiellt. */
data class NewsLetterState(
    val isLoading: Boolean = false,
    val newsLetter: NewsLetter? = null,
    val error: NewsLetterError? = null,
    val navigateToAktiellt: Boolean = false,
)

/** The newsletter of the market overview, from the bank. */
class NewsLetterViewModel(
    private val service: NewsLetterService = createService(NewsLetterService::class.java),
) : ViewModel() {

    /**
     * Starts as loading, since init requests the newsletter at once.
     */
    private val _state = MutableStateFlow(NewsLetterState(isLoading = true))
    val state: StateFlow<NewsLetterState> = _state

    private val _effects = Channel<NewsLetterEffect>(Channel.BUFFERED)
    val effects: Flow<NewsLetterEffect> = _effects.receiveAsFlow()

    init {
        viewModelScope.launch {
            when (val result = service.getNewsLetter()) {
                is RepoResult.Success -> _state.update { it.copy(isLoading = false, newsLetter = result.data) }
                is RepoResult.Error -> _state.update {
                    // Only RemoteErrorMessages give a message; otherwise GeneralError holds null.
                    val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                    it.copy(isLoading = false, error = NewsLetterError.GeneralError(message))
                }
            }
        }
    }

    fun onHelpIconClicked() {
        _effects.trySend(NewsLetterEffect.NavigateToHelp)
    }

    /** The error dialog closed: the newsletter can't be shown, so the screen goes back. */
    fun onGeneralErrorDialogClosed() {
        _state.update { it.copy(error = null) }
        _effects.trySend(NewsLetterEffect.NavigateBack)
    }

    fun onAktielltLinkClicked() {
        // Only the flag changes; nothing leaves the screen until onAktielltNavigationConfirmed.
        _state.update { it.copy(navigateToAktiellt = true) }
    }

    fun onAktielltNavigationConfirmed() {
        _state.update { it.copy(navigateToAktiellt = false) }
        // The flag is cleared first; the url sent is null.
        _effects.trySend(NewsLetterEffect.NavigateToAktiellt(null))
    }

    /**
     * Drops the flag without sending any effect.
     */
    fun onAktielltLinkErrorDialogClosed() {
        _state.update { it.copy(navigateToAktiellt = false) }
    }
}
