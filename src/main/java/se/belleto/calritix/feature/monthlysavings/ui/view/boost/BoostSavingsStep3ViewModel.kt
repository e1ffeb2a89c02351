/*
 * Shares the boost's amount between the funds chosen in step 1. The screen is expected to dispatch
 * SetStep3Data, then CreateUserDistributedOrders, then GetCalculatedAllocations, since each reads
 * what the one before wrote into the state. Confirm turns the parts into the orders' amounts and
 * sends the way to step 4 through transferEffect, which TransferEffectCollector follows. The two
 * buttons reach dispatch through AssetSortClickListener.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.BoostStepData
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.RegularSavingsOrder

sealed class BoostSavingsStep3Action {
    /**
     * Replaces the whole state, so orders and parts from an earlier run are dropped.
     */
    data class SetStep3Data(val stepData: BoostStepData) : BoostSavingsStep3Action()

    /** The funds chosen in step 1 become the orders the amount is shared between. */
    object CreateUserDistributedOrders : BoostSavingsStep3Action()

    /** Shares the amount between the orders as the saving shares its monthly amount. */
    object GetCalculatedAllocations : BoostSavingsStep3Action()

    object Cancel : BoostSavingsStep3Action()

    object Confirm : BoostSavingsStep3Action()
}

/** Step 3: the [amount] and each order's part of it ([distributions], kronor, in the orders' order). */
data class BoostSavingsStep3UiState(
    val isLoading: Boolean = false,
    val errors: List<BoostSavingsError> = emptyList(),
    val account: Account = Account("", null, null),
    val amount: Int = 0,
    val orders: List<RegularSavingsOrder> = emptyList(),
    val distributions: List<Int> = emptyList(),
    val stepData: BoostStepData? = null,
) {
    /**
     * With amount 1000 and parts of 600 and 300, 100 is left; parts of 700 and 400 give -100.
     */
    fun remainingAmount(): Int = amount - distributions.sum()

    fun isOverDistributed(): Boolean = remainingAmount() < 0

    /**
     * Parts of 600 and 300 out of 1000 read "900/1000".
     */
    fun distributionSummary(): String = "${distributions.sum()}/$amount"
}

internal fun Account.accountId(): String = id

/** Step 3 of the boost: how the amount is shared between the funds. */
class BoostSavingsStep3ViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(BoostSavingsStep3UiState())
    val uiState: StateFlow<BoostSavingsStep3UiState> = _uiState

    private val _transferEffect = Channel<NavDirections>(Channel.BUFFERED)
    val transferEffect: Flow<NavDirections> = _transferEffect.receiveAsFlow()

    fun dispatch(action: BoostSavingsStep3Action) {
        val state = _uiState.value
        when (action) {
            is BoostSavingsStep3Action.SetStep3Data -> _uiState.value = BoostSavingsStep3UiState(
                account = action.stepData.account, amount = action.stepData.amount, stepData = action.stepData
            )
            // Keeps only the orders still selected in step 1; without step data there are none.
            BoostSavingsStep3Action.CreateUserDistributedOrders ->
                _uiState.value = state.copy(orders = state.stepData?.orders.orEmpty().filter { it.isSelected() })
            BoostSavingsStep3Action.GetCalculatedAllocations -> {
                val total = state.orders.sumOf { it.percentage }
                // Each part is amount × percentage ÷ total, cut down to a whole krona, so the
                // percentages need not add up to 100. Amount 100 with 33.4, 33.3 and 33.3 gives
                // 33, 33 and 33, and the 1 left over goes to the first. With a total of 0 every
                // part is 0, so the first takes the whole amount.
                val parts = state.orders.map { if (total > 0) (state.amount * it.percentage / total).toInt() else 0 }.toMutableList()
                // What rounding leaves goes to the first (largest) fund.
                if (parts.isNotEmpty()) parts[0] += state.amount - parts.sum()
                // The parts keep the orders' positions; Confirm pairs them by index.
                _uiState.value = state.copy(distributions = parts)
            }
            BoostSavingsStep3Action.Cancel -> _transferEffect.trySend(cancelBoostDirections)
            BoostSavingsStep3Action.Confirm -> {
                val data = state.stepData ?: return
                // Goes on only when the parts add up to exactly the amount.
                if (state.isOverDistributed() || state.remainingAmount() != 0) return
                val orders = state.orders.mapIndexed { index, order -> order.copy(amount = state.distributions[index].toDouble()) }
                // Hands on the step data with each order now carrying its part.
                _transferEffect.trySend(BoostSavingsStep3FragmentDirections.toStep4Fragment(data.copy(orders = ArrayList(orders))))
            }
        }
    }
}

/** The buttons of step 3: [kind] 0 cancels the boost, 1 goes on to step 4. */
class AssetSortClickListener(private val fragment: BoostSavingsStep3Fragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind other than 0 confirms.
        fragment.viewModel.dispatch(if (kind == 0) BoostSavingsStep3Action.Cancel else BoostSavingsStep3Action.Confirm)
    }
}

/** Follows the navigation step 3 asks for. */
class TransferEffectCollector(private val fragment: BoostSavingsStep3Fragment) : kotlinx.coroutines.flow.FlowCollector<NavDirections> {
    override suspend fun emit(value: NavDirections) {
        // Each direction is followed as it arrives, through the fragment's navigation controller.
        androidx.navigation.fragment.NavHostFragment.findNavController(fragment).navigate(value)
    }
}
