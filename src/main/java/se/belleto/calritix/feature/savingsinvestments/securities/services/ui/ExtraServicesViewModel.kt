/*
 * Loads the customer's services from ExtraServicesRepository into a state flow and turns the list
 * screen's intents into state changes or one-off effects. Loading starts at creation and on each
 * Refresh; clicks only emit effects.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.services.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.securities.common.repository.ExtraServicesRepository

/** The customer's extra services as the bank lists them, fetched when created and on [ServicesIntents.Refresh]. */
class ExtraServicesViewModel(
    private val extraServicesRepository: ExtraServicesRepository = ExtraServicesRepository()
) : ViewModel(), ServicesViewModel<ServicesIntents, ServicesViewState, ServicesEffect> {

    private val mutableState = MutableStateFlow(ServicesViewState())
    override val state: StateFlow<ServicesViewState> = mutableState

    /**
     * A buffered channel keeps effects sent while no view collects them, such as during
     * recreation, and hands each one to a single collector.
     */
    private val effectChannel = Channel<ServicesEffect>(Channel.BUFFERED)
    override val effects: Flow<ServicesEffect> = effectChannel.receiveAsFlow()

    init {
        load()
    }

    override fun onIntent(intent: ServicesIntents) {
        when (intent) {
            is ServicesIntents.OfferingClicked -> effectChannel.trySend(ServicesEffect.OpenDetail(intent.service))
            ServicesIntents.ChangeClassificationClicked -> effectChannel.trySend(ServicesEffect.OpenMarketDataClassification)
            ServicesIntents.Refresh -> load()
        }
    }

    private fun load() {
        // Loading is set and the old error cleared before the request; the services already shown
        // stay.
        mutableState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // A success with null services gives an empty list.
            when (val result = extraServicesRepository.getServices()) {
                is RepoResult.Success -> mutableState.update { it.copy(isLoading = false, services = result.data.services.orEmpty()) }
                is RepoResult.Error -> {
                    // The message is the first general error when the errors are
                    // RemoteErrorMessages, otherwise the generic internal error string. The
                    // previous services stay in the state.
                    val message = (result.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
                        ?: ResourcesUtil.getString(R.string.network_unknown_internal_error)
                    mutableState.update { it.copy(isLoading = false, errorMessage = message) }
                }
            }
        }
    }
}
