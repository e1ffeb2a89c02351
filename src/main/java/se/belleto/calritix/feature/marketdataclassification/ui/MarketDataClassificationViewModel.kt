package se.belleto.calritix.feature.marketdataclassification.ui

import androidx.annotation.StringRes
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
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.feature.marketdataclassification.repository.ClassificationRepository
import se.belleto.calritix.savingsinvestments.model.RemoteClassification
import se.belleto.calritix.savingsinvestments.model.RemoteClassificationCategoryType

enum class ClassificationCategoryType { PROFESSIONAL, NON_PROFESSIONAL, UNCATEGORISED }

/** The customer's answer: the bank's classification [id] and the category chosen. */
data class Classification(val id: String, val categoryType: ClassificationCategoryType)

sealed class MarketDataError {
    data class UnknownError(@StringRes val messageRes: Int) : MarketDataError()
    object NoClassificationSelectedError : MarketDataError()
}

/** The call to the bank that failed, tried again on retry. */
enum class ApiError { FetchClassification, UpdateClassification }

sealed class Effect {
    data class NetworkError(val error: ApiError) : Effect()
    data class ClassificationSaved(val message: String, val title: String) : Effect()
}

/**
 * [categoryType] is the category the bank held before this answer; [classification] is the answer being given.
 */
data class State(
    val isLoading: Boolean = false,
    val error: MarketDataError? = null,
    val classification: Classification? = null,
    val categoryType: ClassificationCategoryType = ClassificationCategoryType.UNCATEGORISED,
    val dialogActive: Boolean = false,
)

/** The market-data classification form: loads the customer's classification and sends the answer. */
class MarketDataClassificationViewModel(
    internal val classificationRepository: ClassificationRepository = ClassificationRepository(),
) : ViewModel() {

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    init {
        viewModelScope.launch { fetchClassification() }
    }

    internal fun setState(reduce: (State) -> State) = mutableState.update(reduce)

    internal fun sendEffect(effect: Effect) {
        effects.trySend(effect)
    }

    /** Keeps the bank's classification as the answer being given, with [categoryType] as the category held before. */
    internal fun applyRemoteClassification(
        remoteClassification: RemoteClassification,
        categoryType: ClassificationCategoryType,
    ): Classification {
        val classification = Classification(
            id = remoteClassification.id,
            categoryType = when (remoteClassification.categoryType) {
                RemoteClassificationCategoryType.PROFESSIONAL -> ClassificationCategoryType.PROFESSIONAL
                RemoteClassificationCategoryType.NON_PROFESSIONAL -> ClassificationCategoryType.NON_PROFESSIONAL
                else -> ClassificationCategoryType.UNCATEGORISED
            }
        )
        setState {
            it.copy(isLoading = false, error = null, classification = classification, categoryType = categoryType, dialogActive = false)
        }
        return classification
    }

    /** A lost connection offers a retry of [error]; any other refusal shows the error banner. */
    internal fun handleError(result: RepoResult.Error<Any?>, error: ApiError) {
        setState { it.copy(isLoading = false, dialogActive = false) }
        if (result.isNetworkError()) {
            sendEffect(Effect.NetworkError(error))
        } else {
            setState { it.copy(error = MarketDataError.UnknownError(R.string.generic_unknown_error)) }
        }
    }

    /** The answer button: an answer is required before anything is sent. */
    fun onAction() {
        val classification = state.value.classification
        if (classification == null || classification.categoryType == ClassificationCategoryType.UNCATEGORISED) {
            setState { it.copy(error = MarketDataError.NoClassificationSelectedError) }
        } else {
            viewModelScope.launch { saveClassification() }
        }
    }

    fun onSelectionChanged(classification: Classification) {
        setState { it.copy(classification = classification, error = null) }
    }

    fun onRetry(effect: Effect.NetworkError) {
        viewModelScope.launch {
            when (effect.error) {
                ApiError.FetchClassification -> fetchClassification()
                ApiError.UpdateClassification -> saveClassification()
            }
        }
    }
}
