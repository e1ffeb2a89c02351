package se.belleto.calritix.savingsinvestments.viewmodel

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.savingsinvestments.extensions.containsInstrument
import se.belleto.calritix.savingsinvestments.model.FavoriteList
import se.belleto.calritix.savingsinvestments.service.FavoriteInstrumentRequest
import se.belleto.calritix.savingsinvestments.service.FavoritesService

/**
 * The star of an instrument's page: whether the instrument is on one of the customer's favourite
 * lists at the bank, and putting it on the first list or taking it off every list.
 */
class FavoriteStarViewModel : ViewModel(), ManagedViewModel {

    private val service = createService(FavoritesService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _isStarred = MutableLiveData<Boolean>()
    val isStarred: LiveData<Boolean> = _isStarred

    private val _error = Event()
    val error: LiveData<Unit> = _error

    private val _createFirstList = Event()
    /** The customer has no list yet: the first must be made. */
    val createFirstList: LiveData<Unit> = _createFirstList

    private val _maxFundsReached = Event()
    /** The bank refused the instrument: the list holds as many as it may. */
    val maxFundsReached: LiveData<Unit> = _maxFundsReached

    private val _favoriteChanged = Event()
    val favoriteChanged: LiveData<Unit> = _favoriteChanged

    private var instrumentId: String = ""
    private var lists: List<FavoriteList> = emptyList()

    /** Fetches the lists and tells whether [id] is on one of them. */
    fun loadFavoriteState(id: String) {
        instrumentId = id
        viewModelScope.launch {
            when (val result = service.getLists()) {
                is RepoResult.Success -> {
                    lists = result.data.lists
                    _isStarred.value = lists.any { it.containsInstrument(instrumentId, null) }
                }
                is RepoResult.Error -> _error.send()
            }
        }
    }

    /** Takes a starred instrument off every list; else puts it on the first list, or asks for a first list. */
    fun onStarClicked() {
        if (instrumentId.isBlank()) return
        viewModelScope.launch {
            // A first list made since the lists were fetched (the first list's screen) is asked for.
            if (lists.isEmpty()) {
                when (val result = service.getLists()) {
                    is RepoResult.Success -> lists = result.data.lists
                    is RepoResult.Error -> {
                        _error.send()
                        return@launch
                    }
                }
            }
            val holding = lists.filter { it.containsInstrument(instrumentId, null) }
            if (holding.isEmpty() && lists.isEmpty()) {
                _createFirstList.send()
                return@launch
            }
            val results = if (holding.isNotEmpty()) {
                holding.map { service.removeInstrument(it.id, instrumentId) }
            } else {
                listOf(service.addInstrument(lists.first().id, FavoriteInstrumentRequest(instrumentId)))
            }
            val refusal = results.filterIsInstance<RepoResult.Error<FavoriteList>>().firstOrNull()
            val code = (refusal?.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.code
            when {
                refusal == null -> _favoriteChanged.send()
                code == "MAX_INSTRUMENTS" -> _maxFundsReached.send()
                else -> _error.send()
            }
        }
    }

    /** The customer chose the lists the instrument is on. */
    fun onFavoriteListsSelected(bundle: Bundle) {
        _favoriteChanged.send()
    }

    /** Delivered once, to the observer that is active when it is sent. */
    private class Event : MutableLiveData<Unit>() {
        private var pending = false

        override fun observe(owner: LifecycleOwner, observer: Observer<in Unit>) {
            super.observe(owner) {
                if (pending) {
                    pending = false
                    observer.onChanged(it)
                }
            }
        }

        fun send() {
            pending = true
            value = Unit
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = FavoriteStarViewModel() as T
        }
    }
}
