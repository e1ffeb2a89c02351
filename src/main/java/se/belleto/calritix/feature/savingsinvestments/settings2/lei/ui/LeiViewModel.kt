/*
 * Loads the customer's LEI information from the bank and turns the page's taps into one-off
 * effects. Page data goes out through states and effects through a buffered channel. load runs
 * once at creation and again on each Refresh. It marks the state as loading, then a coroutine
 * writes one of three results: the information, the bank's message as the error, or, after a
 * network failure, only the end of loading plus a NetworkError effect.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.settings2.api.SniSettingsService
import se.sparbankerna.calritix.R

/** The customer's LEI number, fetched from the bank when created and on [LeiEvent.Refresh]. */
class LeiViewModel : ViewModel() {

    private val service = createService(SniSettingsService::class.java)

    private val _states = MutableStateFlow(LeiState())
    val states: StateFlow<LeiState> = _states

    /**
     * Buffered, so an effect sent before the page collects waits for it; receiveAsFlow hands each
     * effect to one collector only.
     */
    private val _effects = Channel<LeiEffect>(Channel.BUFFERED)
    val effects: Flow<LeiEffect> = _effects.receiveAsFlow()

    init {
        load()
    }

    fun dispatch(event: LeiEvent) {
        when (event) {
            LeiEvent.Refresh -> load()
            LeiEvent.HelpClicked -> _effects.trySend(LeiEffect.NavigateToHelp)
            LeiEvent.ReadMoreMissingClicked -> _effects.trySend(LeiEffect.NavigateToExternalWeb(READ_MORE_MISSING_PATH))
            LeiEvent.ReadMoreExistingClicked -> _effects.trySend(LeiEffect.NavigateToExternalWeb(READ_MORE_EXISTING_PATH))
        }
    }

    private fun load() {
        // Clearing error keeps an earlier refusal from showing during the new request;
        // leiInformation is kept, so a failed reload still shows the old data.
        _states.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = service.getLei()) {
                is RepoResult.Success -> _states.update { it.copy(isLoading = false, leiInformation = result.data) }
                is RepoResult.Error -> {
                    if (result.isNetworkError()) {
                        _states.update { it.copy(isLoading = false) }
                        _effects.trySend(LeiEffect.NetworkError)
                    } else {
                        // Takes the text of the bank's first general error; when the errors are of
                        // another kind or the list is empty, the generic error string is used.
                        val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                            ?: ResourcesUtil.getString(R.string.network_unknown_internal_error)
                        _states.update { it.copy(isLoading = false, error = LeiError.UnknownError(message)) }
                    }
                }
            }
        }
    }

    private companion object {
        const val READ_MORE_MISSING_PATH = "/privat/spara-och-placera/lei-nummer"
        const val READ_MORE_EXISTING_PATH = "/privat/spara-och-placera/lei-nummer/fornya"
    }
}
