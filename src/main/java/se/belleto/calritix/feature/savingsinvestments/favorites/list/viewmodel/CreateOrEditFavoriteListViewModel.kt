/*
 * Drives the form that creates a favourite list or renames one, holding the form in a StateFlow
 * and emitting one-off outcomes through a channel. The screen feeds intents into change, and
 * Submit starts a coroutine that calls FavoriteListsService. That coroutine ends in either done,
 * which emits an effect carrying the bank's lists with the affected one marked, or fail, which
 * maps the error into state. isLoading is set before the call and cleared on both outcomes, and it
 * also makes a second Submit a no-op while one runs.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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
import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment.CreateOrEditFavoriteListDialogFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.FavoriteListSelectionBottomSheetFragment

/**
 * listName holds the text as typed and is trimmed only at submit. isDefaultList is read only on
 * the create path. error holds the last failure until the next Submit clears it.
 */
data class CreateOrEditFavoriteListState(
    val listName: String = "",
    val isDefaultList: Boolean = false,
    val isLoading: Boolean = false,
    val error: CreateOrEditFavoriteListError? = null,
    /** The network error dialog is to show (once for each failed submit). */
    val isNetworkErrorStackEnabled: Boolean = false,
)

sealed class CreateOrEditFavoriteListIntent {
    data class NameUpdated(val name: String) : CreateOrEditFavoriteListIntent()
    data class Default(val isDefault: Boolean) : CreateOrEditFavoriteListIntent()
    object Cancel : CreateOrEditFavoriteListIntent()
    object Submit : CreateOrEditFavoriteListIntent()
}

sealed class CreateOrEditFavoriteListEffect {
    object OnCancel : CreateOrEditFavoriteListEffect()
    /** The customer's lists with the new one ([selection]) chosen. */
    data class ListCreated(val selection: FavoriteListSelectionBottomSheetFragment.FavoriteLists) : CreateOrEditFavoriteListEffect()
    data class ListUpdated(val selection: FavoriteListSelectionBottomSheetFragment.FavoriteLists) : CreateOrEditFavoriteListEffect()
}

sealed class CreateOrEditFavoriteListError : PresentationError() {
    /** The bank's refusal of the name, shown at the name field. */
    data class ListNameError(val error: String?) : CreateOrEditFavoriteListError()
    data class GeneralError(val message: String?) : CreateOrEditFavoriteListError()
    object NetworkError : CreateOrEditFavoriteListError()
}

/**
 * A new favourite list, or the new name of the list [listId]: the name typed and, for a new list, whether it is to be
 * the default list; sent to the bank (`POST savings/favorites`, then `PUT savings/favorites/{id}` to make it the
 * default; `PUT savings/favorites/{listId}` with the name), whose refusal of the name shows at the field.
 */
class CreateOrEditFavoriteListViewModel(
    private val listId: String?,
    listName: String,
    private val service: FavoriteListsService = createService(FavoriteListsService::class.java),
) : ViewModel() {

    /**
     * listId decides the mode. With an id and no name the field starts empty; without an id and no
     * name it starts with the default list name resource. A supplied listName is used in either
     * mode.
     */
    class Factory(private val args: CreateOrEditFavoriteListDialogFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CreateOrEditFavoriteListViewModel(
            args.listId,
            args.listName ?: if (args.listId != null) "" else ResourcesUtil.getString(R.string.favorites_default_list_name)
        ) as T
    }

    private val _state = MutableStateFlow(CreateOrEditFavoriteListState(listName = listName))
    val state: StateFlow<CreateOrEditFavoriteListState> = _state

    /**
     * BUFFERED lets trySend queue effects while no one collects, and receiveAsFlow hands each
     * effect to one collector once.
     */
    private val effectChannel = Channel<CreateOrEditFavoriteListEffect>(Channel.BUFFERED)
    val effect: Flow<CreateOrEditFavoriteListEffect> = effectChannel.receiveAsFlow()

    fun change(intent: CreateOrEditFavoriteListIntent) {
        when (intent) {
            // The network error dialog shows once: a later change of the form does not bring it back.
            is CreateOrEditFavoriteListIntent.NameUpdated -> _state.update { it.copy(listName = intent.name, isNetworkErrorStackEnabled = false) }
            is CreateOrEditFavoriteListIntent.Default -> _state.update { it.copy(isDefaultList = intent.isDefault, isNetworkErrorStackEnabled = false) }
            CreateOrEditFavoriteListIntent.Cancel -> effectChannel.trySend(CreateOrEditFavoriteListEffect.OnCancel)
            CreateOrEditFavoriteListIntent.Submit -> submit()
        }
    }

    private fun submit() {
        val current = state.value
        // A second Submit while a request runs is dropped, so one press cannot create two lists.
        if (current.isLoading) return
        _state.update { it.copy(isLoading = true, error = null, isNetworkErrorStackEnabled = false) }
        viewModelScope.launch {
            // Uses the snapshot taken before the update; for example, " Savings " is sent as
            // "Savings".
            val name = current.listName.trim()
            if (listId != null) {
                // A rename sends only the name; isDefault stays null, so the default flag is left
                // out of the request.
                when (val result = service.updateList(listId, FavoriteListRequest(name = name))) {
                    is RepoResult.Success -> done(CreateOrEditFavoriteListEffect.ListUpdated(selection(result.data, listId)))
                    is RepoResult.Error -> fail(result)
                }
                return@launch
            }
            // The create response carries all the lists rather than an id, so the new list is
            // found by name ignoring case, and the last match wins. For example, lists Savings (a)
            // and savings (b) after creating "savings" give b. If nothing matches, the coroutine
            // fails with an Error built without arguments.
            val created = when (val result = service.createList(FavoriteListRequest(name = name))) {
                is RepoResult.Success -> result.data.favoriteLists.orEmpty().lastOrNull { it.name.equals(name, ignoreCase = true) }
                is RepoResult.Error -> return@launch fail(result)
            } ?: return@launch fail(RepoResult.Error<Unit>())
            // Only when the default box was checked, a second request marks the created list by
            // id, and its response supplies the lists. A failure of that request goes to fail.
            val lists = if (current.isDefaultList) {
                when (val result = service.updateList(created.id, FavoriteListRequest(isDefault = true))) {
                    is RepoResult.Success -> result.data
                    is RepoResult.Error -> return@launch fail(result)
                }
            } else {
                null
            }
            // Without the default request, the lists are fetched again. If that fetch fails, an
            // empty set is used.
            done(CreateOrEditFavoriteListEffect.ListCreated(selection(lists ?: service.getListsOrEmpty(), created.id)))
        }
    }

    private suspend fun FavoriteListsService.getListsOrEmpty(): FavoriteListsResponse =
        (getLists() as? RepoResult.Success)?.data ?: FavoriteListsResponse()

    /**
     * Marks as selected exactly the entries whose id equals selectedId. A null list from the bank
     * gives an empty selection.
     */
    private fun selection(response: FavoriteListsResponse, selectedId: String) =
        FavoriteListSelectionBottomSheetFragment.FavoriteLists(
            response.favoriteLists.orEmpty().map { FavoriteListSelectionBottomSheetFragment.FavoriteList(it.id, it.name, it.id == selectedId) }
        )

    private fun done(effect: CreateOrEditFavoriteListEffect) {
        _state.update { it.copy(isLoading = false) }
        effectChannel.trySend(effect)
    }

    private fun fail(error: RepoResult.Error<*>) {
        val messages = error.errorMessages as? RemoteErrorMessages
        val fieldError = messages?.fieldErrors?.firstOrNull { it.field == "name" }
        val generalError = messages?.generalErrors?.firstOrNull()
        // A field error on name comes first. Next comes a network error, but only when there is no
        // general error; otherwise the result is a general error whose message may be null. For
        // example, a network failure that also carries a general error shows as GeneralError.
        val presented = when {
            fieldError != null -> CreateOrEditFavoriteListError.ListNameError(fieldError.message)
            generalError == null && error.isNetworkError() -> CreateOrEditFavoriteListError.NetworkError
            else -> CreateOrEditFavoriteListError.GeneralError(generalError?.message)
        }
        _state.update {
            it.copy(isLoading = false, error = presented, isNetworkErrorStackEnabled = presented == CreateOrEditFavoriteListError.NetworkError)
        }
    }
}
