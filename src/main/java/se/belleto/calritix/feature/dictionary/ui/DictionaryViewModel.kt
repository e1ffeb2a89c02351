package se.belleto.calritix.feature.dictionary.ui

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.dictionary.model.Dictionary

/** A term's question (its title) and the answer that explains it, as the term's page shows them. */
@Parcelize
data class Question(val question: String, val answer: String) : Parcelable

/** Which terms the list shows: all, those the search matched, or none matched. */
enum class DisplayState { ALL, FILTERED, NO_HITS }

data class State(
    val isLoading: Boolean = false,
    val displayState: DisplayState = DisplayState.ALL,
    val dictionaries: List<Dictionary> = emptyList(),
    val filteredDictionaries: List<Dictionary> = emptyList(),
    val query: String? = null,
)

sealed class Action {
    /** Loads the terms of the language whose path at the bank is [languagePath]. */
    data class LoadDictionaries(val languagePath: String) : Action()
    data class FilterDictionaries(val query: String) : Action()
    data class SelectDictionary(val dictionary: Dictionary) : Action()
}

sealed interface Effect

/** Opens the page of [question]. */
data class SelectDictionary(val question: Question) : Effect

/** The bank's dictionary of banking terms. */
interface DictionaryClient {
    @GET("dictionary/{language}")
    suspend fun getDictionary(@Path("language") language: String): RepoResult<List<DictionaryTerm>>
}

/** A term as the bank sends it. */
data class DictionaryTerm(val title: String, val section: String, val answer: String)

/** The services the dictionary is made with: a new client each time, so it takes the bank's address of the moment. */
object DependencyProvider {
    val dictionaryClient: DictionaryClient get() = createService(DictionaryClient::class.java)
}

/** Turns the dictionary's actions into states: the bank's terms, and those whose title holds the search text. */
class DictionaryReducer(private val client: DictionaryClient) {

    suspend fun load(state: State, languagePath: String): State = when (val result = client.getDictionary(languagePath)) {
        is RepoResult.Success -> state.copy(
            isLoading = false,
            displayState = DisplayState.ALL,
            dictionaries = result.data.map { Dictionary(Dictionary.Entry(it.title, it.section), it.answer) },
        )
        is RepoResult.Error -> state.copy(isLoading = false)
    }

    fun filter(state: State, query: String): State {
        if (query.isBlank()) return state.copy(displayState = DisplayState.ALL, query = query, filteredDictionaries = emptyList())
        val hits = state.dictionaries.filter { it.entry.title.contains(query.trim(), ignoreCase = true) }
        return state.copy(
            displayState = if (hits.isEmpty()) DisplayState.NO_HITS else DisplayState.FILTERED,
            filteredDictionaries = hits,
            query = query,
        )
    }
}

/** The dictionary's list: [state] of the terms, [effects] to open a term's page. */
class DictionaryViewModel(
    private val reducer: DictionaryReducer,
    @Suppress("unused") private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    private val _effects = Channel<Effect>(Channel.BUFFERED)
    val effects: Flow<Effect> = _effects.receiveAsFlow()

    fun dispatch(action: Action) {
        when (action) {
            is Action.LoadDictionaries -> {
                _state.value = _state.value.copy(isLoading = true)
                viewModelScope.launch {
                    val loaded = reducer.load(_state.value, action.languagePath)
                    val current = _state.value.copy(isLoading = false, displayState = loaded.displayState, dictionaries = loaded.dictionaries)
                    _state.value = current.query?.let { reducer.filter(current, it) } ?: current
                }
            }
            is Action.FilterDictionaries -> _state.value = reducer.filter(_state.value, action.query)
            is Action.SelectDictionary -> viewModelScope.launch {
                _effects.send(SelectDictionary(Question(action.dictionary.entry.title, action.dictionary.answer)))
            }
        }
    }
}
