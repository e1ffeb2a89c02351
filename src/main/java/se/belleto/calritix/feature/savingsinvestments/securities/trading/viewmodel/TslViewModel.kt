package se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.securities.trading.service.EtiTradingService

/** What the stop loss pages ask their fragment to do (`handleEvent`). */
sealed class TslEvent {
    /** Open the bank's terms of stop loss orders. */
    data class OpenTerms(val url: String) : TslEvent()

    /** The order is checked by the bank: on to its confirmation. */
    data class ShowConfirmation(val order: EtiValidatedOrder) : TslEvent()

    /** The bank refused: say so. */
    data class Refused(val title: String, val message: String?) : TslEvent()

    /** The customer has understood how a stop loss works: back to the order, which goes on. */
    object UsageConfirmed : TslEvent()

    /** Back to the order. */
    object Close : TslEvent()
}

/** The stop loss pages' common part: the bank's trading service, the events to the fragment and the terms' link. */
abstract class TslViewModel : ViewModel(), ManagedViewModel {

    protected val service = ListItemUtils.createService(EtiTradingService::class.java, "create(...)") as EtiTradingService

    protected val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Success)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _events = MutableLiveData<TslEvent?>()
    val events: LiveData<TslEvent?> = _events

    protected fun send(event: TslEvent) {
        _events.value = event
    }

    /** The fragment has done what [events] asked. */
    fun onEventHandled() {
        _events.value = null
    }

    /** Asks the bank where the terms of stop loss orders are and opens them. */
    protected fun openTerms() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getTslAgreement()
            _viewState.value = ManagedViewState.Success
            when (result) {
                is RepoResult.Success -> result.data.termsUrl?.let { send(TslEvent.OpenTerms(it)) }
                is RepoResult.Error -> refused(result)
            }
        }
    }

    protected fun refused(result: RepoResult.Error<*>) {
        val errors = result.errorMessages as? RemoteErrorMessages
        val general = errors?.generalErrors?.firstOrNull()
        send(
            TslEvent.Refused(
                general?.title ?: ResourcesUtil.getString(R.string.generic_error_title),
                general?.message ?: errors?.fieldErrors?.firstOrNull()?.message
            )
        )
    }
}
