package se.belleto.calritix.feature.transactions.search

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.transactions.category.CategoryTreePickCategoryFilterActivity
import se.belleto.calritix.feature.transactions.tags.MenigaTransactionCallback
import se.belleto.calritix.feature.transactions.tags.MenigaTransactionWithSelectionItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows [viewModel] in the search's list [adapter] (its sections: the filters, the transactions, the loading row and
 * the footer): the amount filter opens the filter screen, the category filter the category tree, a transaction its
 * details. Loading and the bank's failures are shown as for every managed screen, the error dialog in [fragmentManager].
 */
fun SearchTransactionsFragment.bindViewModel(
    lifecycleOwner: LifecycleOwner,
    adapter: GroupAdapter<GroupieViewHolder>,
    viewModel: SearchTransactionsViewModel,
    fragmentManager: FragmentManager,
) {
    setUpManagedFragment(lifecycleOwner, adapter, viewModel, fragmentManager)
    showSearchOnBar()
    val (filters, transactions, _, footer) = (0 until 4).map { adapter.getGroup(it) as Section }
    adapter.setOnItemClickListener(MenigaTransactionCallback(viewModel::openTransaction))
    viewModel.viewState.observe(lifecycleOwner) { setProgressVisible(it == ManagedViewState.Loading) }
    viewModel.filter.observe(lifecycleOwner) { filter ->
        filters.update(listOf(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.generic_amount)),
                secondLineConfig = TextConfig(if (filter.hasAmountFilter()) filter.toAmountText() else OakText(R.string.search_filter_any_amount)),
                onItemClick = { openFilter("filterTypeAmount") },
            ),
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.search_filter_category)),
                secondLineConfig = TextConfig(OakText(filter.categorySubcategory ?: getString(R.string.search_filter_any_category))),
                onItemClick = {
                    categoryLauncher.launch(
                        Intent(requireContext(), CategoryTreePickCategoryFilterActivity::class.java).putExtra("categoryId", filter.categoryId ?: 0)
                    )
                },
            ),
        ))
    }
    viewModel.transactions.observe(lifecycleOwner) { found ->
        transactions.update(found.orEmpty().map { MenigaTransactionWithSelectionItem(it) })
        footer.update(if (found?.isEmpty() == true) listOf(OakCopyTextItem(OakText(R.string.search_no_transactions))) else emptyList())
    }
}

/** The search field and the way back in the light colour of the bar's texts, readable on its dark colour. */
private fun SearchTransactionsFragment.showSearchOnBar() {
    val light = ContextCompat.getColor(requireContext(), R.color.oak_surface)
    val searchView = binding.toolbar.menu.findItem(R.id.search)?.actionView ?: return
    searchView.findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.run {
        setTextColor(light)
        setHintTextColor(light)
    }
    binding.toolbar.collapseIcon = AppCompatResources.getDrawable(requireContext(), androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        ?.mutate()?.apply { setTint(light) }
}
