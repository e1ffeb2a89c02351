package se.belleto.calritix.feature.accountmanager.account.history.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import se.belleto.calritix.feature.accountmanager.common.parseAmount

/** What the positive button of a search sheet says: OK, how many transactions it shows, or that it shows them all. */
sealed class SearchPositiveButtonType {
    object OkButton : SearchPositiveButtonType()
    object ShowAllTransactionButton : SearchPositiveButtonType()
    data class TransactionCountButton(val transactionCount: Int) : SearchPositiveButtonType()
}

/** The amount sheet as shown: its button, and whether the highest amount is below the lowest. */
data class AmountSearchState(
    val positiveButtonType: SearchPositiveButtonType = SearchPositiveButtonType.ShowAllTransactionButton,
    val showAmountWarning: Boolean = false,
)

sealed class AmountSearchEffect {
    /** The search goes on with the amounts from [fromAmount] to [toAmount] (null: no limit). */
    data class NavigateToSearchScreen(val fromAmount: String?, val toAmount: String?) : AmountSearchEffect()
    object CloseDialog : AmountSearchEffect()
    object ClearAmountField : AmountSearchEffect()
}

/**
 * The amounts a search is limited to, from the lowest to the highest as typed (arguments "fromAmount"
 * and "toAmount" are the amounts it starts from). A highest amount below the lowest is not taken.
 */
class AmountSearchViewModel(handle: SavedStateHandle) : ViewModel() {

    private val initialFrom: String? = handle["fromAmount"]
    private val initialTo: String? = handle["toAmount"]
    private var fromAmount: String? = initialFrom
    private var toAmount: String? = initialTo

    private val _state = MutableStateFlow(stateOf())
    val state: StateFlow<AmountSearchState> = _state

    private val effects = Channel<AmountSearchEffect>(Channel.BUFFERED)
    val sideEffect: Flow<AmountSearchEffect> = effects.receiveAsFlow()

    fun onFromAmountChanged(amount: String) {
        fromAmount = amount.takeIf { it.isNotBlank() }
        _state.value = stateOf()
    }

    fun onToAmountChanged(amount: String) {
        toAmount = amount.takeIf { it.isNotBlank() }
        _state.value = stateOf()
    }

    fun onOkButtonClicked() {
        when {
            _state.value.showAmountWarning -> Unit
            fromAmount == initialFrom && toAmount == initialTo -> effects.trySend(AmountSearchEffect.CloseDialog)
            else -> effects.trySend(AmountSearchEffect.NavigateToSearchScreen(fromAmount, toAmount))
        }
    }

    fun onClearButtonClicked() {
        effects.trySend(AmountSearchEffect.ClearAmountField)
    }

    private fun stateOf(): AmountSearchState {
        val from = fromAmount
        val to = toAmount
        return AmountSearchState(
            positiveButtonType = if (from == null && to == null) SearchPositiveButtonType.ShowAllTransactionButton
            else SearchPositiveButtonType.OkButton,
            showAmountWarning = from != null && to != null && to.parseAmount() < from.parseAmount(),
        )
    }
}
