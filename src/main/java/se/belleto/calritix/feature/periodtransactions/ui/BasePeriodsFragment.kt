package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.periodtransactions.item.NoTransactionsItem
import se.belleto.calritix.feature.periodtransactions.model.Period
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
import se.belleto.calritix.ui.selection.OakPageStepper

/**
 * A screen of the expense control's drill-down that shows one period at a time: the bank's periods (0 the current
 * month, higher ones older) are loaded, the one at [initialPeriodIndex] is chosen, and [onPeriodSelected] is called
 * for it and for each period the stepper's arrows choose.
 */
abstract class BasePeriodsFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    internal val viewModel: PeriodTransactionsViewModel by viewModels()

    /** The list of the screen, once its view is made. */
    var recyclerView: RecyclerView? = null

    abstract val initialPeriodIndex: Int

    abstract fun onPeriodSelected(period: Period, index: Int)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadPeriods()
        // Not at once: the screen binds its views after this, and periods already loaded (back from a later screen)
        // would otherwise be shown before its stepper is there.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val state = viewModel.state.filter { it.periods != null }.first()
            val periods = state.periods.orEmpty()
            if (periods.isEmpty()) return@launch
            val index = state.selectedPeriodIndex.takeIf { it != -1 } ?: initialPeriodIndex
            selectPeriod(index.coerceIn(0, periods.size - 1))
        }
    }

    private fun selectPeriod(index: Int) {
        val period = viewModel.state.value.periods?.getOrNull(index) ?: return
        viewModel.selectPeriod(index)
        onPeriodSelected(period, index)
    }

    /** The period shown, fetched again. */
    fun reselectPeriod() = selectPeriod(viewModel.state.value.selectedPeriodIndex)

    /** Shows [period] in [stepper]; its left arrow goes to the older period, its right one to the newer. */
    fun bindStepper(stepper: OakPageStepper?, period: Period, index: Int) {
        stepper ?: return
        val count = viewModel.state.value.periods?.size ?: 0
        stepper.isVisible = true
        stepper.setFirstLineText(period.title)
        stepper.setSecondLineText(text = period.label?.takeIf { it.isNotEmpty() })
        stepper.setLeftArrowEnabled(index + 1 < count)
        stepper.setRightArrowEnabled(index - 1 >= 0)
        stepper.setLeftArrowOnClickListener { selectPeriod(index + 1) }
        stepper.setRightArrowOnClickListener { selectPeriod(index - 1) }
    }

    /** Opens the transaction's details, as the start page's latest transactions do. */
    fun onTransactionClicked(transaction: Transaction) {
        val intent = Navigator.createIntent(
            requireContext(),
            "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity"
        )
        intent.putExtras(bundleOf("extraTransaction" to transaction.toMenigaTransaction()))
        startActivity(intent)
    }

    /** The toolbar's back: the screen before this one, or out of the drill-down from its first screen. */
    fun onActionClicked() {
        if (!findNavController().popBackStack()) requireActivity().finish()
    }

    /** With no [count] rows, [adapter] shows that the period has no transactions: true. */
    fun showEmptyStateIfNeeded(count: Int, adapter: GroupAdapter<*>): Boolean {
        if (count > 0) return false
        adapter.update(listOf(NoTransactionsItem(null)))
        return true
    }
}
