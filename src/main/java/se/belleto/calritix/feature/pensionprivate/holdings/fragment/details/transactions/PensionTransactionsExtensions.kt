package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.transactions

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.sharedsavings.databinding.FragmentTransactionsInvestmentAccountBinding
import se.belleto.calritix.savingsinvestments.ui.adapter.FilterChip
import se.belleto.calritix.savingsinvestments.ui.adapter.TransactionsAdapter
import se.belleto.calritix.savingsinvestments.ui.adapter.getChipLabel
import se.belleto.calritix.savingsinvestments.ui.model.FilterOption
import se.belleto.calritix.savingsinvestments.ui.model.UserSelectedFilters
import se.belleto.calritix.savingsinvestments.viewmodel.TransactionsViewModel
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.utils.OakText

/**
 * The filter chips follow the filter: a chip in use shows its choice, the others their name; a tap on a chip
 * offers what the bank lets the transactions be filtered on. The clear button shows while a filter is in use.
 */
internal fun Flow<UserSelectedFilters>.observeFilterState(
    fragment: PensionTransactionsFragment,
    binding: FragmentTransactionsInvestmentAccountBinding,
): Flow<UserSelectedFilters> = onEach { filters ->
    PensionTransactionsFragment.createChipViewMap(binding).forEach { (chip, view) ->
        (view as OakChip).text =
            if (chip in filters.activeFilters) chip.getChipLabel(filters) else fragment.getString(chip.stringRes)
        view.setOnClickListener { fragment.chooseFilter(chip) }
    }
    binding.clearFiltersButton.isVisible = filters.activeFilters.isNotEmpty()
    binding.clearFiltersButton.setOnClickListener { fragment.viewModel.clearFilters() }
}

/** The choices of [chip] (years, types, funds) with "Alla" first, which takes the filter away. */
private fun PensionTransactionsFragment.chooseFilter(chip: FilterChip) {
    val (title, options) = when (chip) {
        FilterChip.DATE -> R.string.pension_transactions_filter_year_title to
            viewModel.years.map { FilterOption(it.toString(), it.toString()) }
        FilterChip.TYPE -> R.string.pension_transactions_filter_type_title to viewModel.typeOptions
        FilterChip.DETAILS -> R.string.pension_transactions_filter_details_title to viewModel.detailOptions
    }
    val labels = listOf(getString(R.string.pension_transactions_filter_all)) + options.map { it.label }
    AlertDialog.Builder(requireContext())
        .setTitle(title)
        .setItems(labels.toTypedArray()) { _, index ->
            val option = options.getOrNull(index - 1)
            when (chip) {
                FilterChip.DATE -> viewModel.selectYear(option?.code?.toInt())
                FilterChip.TYPE -> viewModel.selectType(option)
                FilterChip.DETAILS -> viewModel.selectDetail(option)
            }
        }
        .show()
}

/**
 * Each page of transactions goes to [adapter] as it comes; a list made anew (the page shown again) gets
 * those loaded before it too. A page already shown is not added again.
 */
internal fun Flow<TransactionsViewModel.Page?>.observeTransactions(
    adapter: TransactionsAdapter,
    fragment: PensionTransactionsFragment,
    transactionFilterChipBinding: FragmentTransactionsInvestmentAccountBinding,
): Flow<TransactionsViewModel.Page?> {
    var shown: TransactionsViewModel.Page? = null
    return onEach { page ->
        if (page == null || page === shown || !fragment.isAdded) return@onEach
        shown = page
        if (adapter.itemCount == 0 && !page.isFirstPage) {
            adapter.showTransactions(page.earlier + page.groups, page.filters, true)
        } else {
            adapter.showTransactions(page.groups, page.filters, page.isFirstPage)
        }
    }
}

/** Loads the next page of transactions when the list shows its last row. */
internal fun FragmentTransactionsInvestmentAccountBinding.setupListScrollListener(
    fragment: PensionTransactionsFragment,
): RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1) fragment.viewModel.loadNextPage()
    }
}

/**
 * Follows [viewModel]'s loading: the loading indicator while a page loads; the bank's refusal in a dialog, or,
 * where the bank did not answer, the network error dialog whose retry loads the transactions again.
 */
internal fun PensionTransactionsFragment.bindAdapterToViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: TransactionsAdapter,
    viewModel: TransactionsViewModel,
    fragmentManager: FragmentManager,
) {
    val retryHost = object : NetworkErrorDialogHost, LifecycleOwner by lifecycleOwner {
        override fun onRetry() = viewModel.loadTransactions()
    }
    viewModel.viewState.observe(lifecycleOwner) { state ->
        view?.findViewById<View>(R.id.loadingIndicator)?.isVisible = state == ManagedViewState.Loading
        if (state !is ManagedViewState.Error) return@observe
        val message = state.errorMessage
        if (message == null) {
            showNetworkErrorDialog(fragmentManager, retryHost)
        } else if (fragmentManager.findFragmentByTag(AlertDialogFragment.TAG) == null) {
            AlertDialogFragment.createErrorDialog(OakText(R.string.generic_error_title), OakText(message), OakText(R.string.generic_ok))
                .show(fragmentManager)
        }
    }
}
