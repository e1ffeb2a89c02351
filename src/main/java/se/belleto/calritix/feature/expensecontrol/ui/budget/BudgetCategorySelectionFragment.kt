/*
 * Shows the list of main budget categories and, when one is tapped, navigates to the sub-category
 * screen with that category's id and name. The view model is created with a null categoryId, and
 * only its mainCategories are read. onViewCreated binds the view, sets up the toolbar and
 * RecyclerView, then collects view-model state and replaces the section's rows with one row per
 * category. The binding exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.expensecontrol.ui.budget

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.expensecontrol.ui.budget.util.toOakListItemsList
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class BudgetCategorySelectionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val viewModel: BudgetCategorySelectionViewModel by viewModels(
        factoryProducer = { BudgetCategorySelectionViewModel.Factory(categoryId = null) }
    )

    private val section = OakSection()
    /**
     * The adapter is built once per fragment instance and holds just this one section. Later list
     * changes go through section.update and never through the adapter.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().also {
        it.update(listOf(section))
    }

    /**
     * This is lazy because requireContext() throws before the fragment is attached. Its first
     * access is in onViewCreated, where a context exists.
     */
    private val itemDecoration by lazy {
        OakItemDecoration.Builder(requireContext()).addLayout(R.layout.oak_list_item).build()
    }

    /**
     * Both the id and the name are passed on, so the next screen can look up the category and also
     * has its name.
     */
    private val categoryClickHandler: (MenigaCategory) -> Unit = { category ->
        findNavController().navigate(
            BudgetCategorySelectionFragmentDirections.toBudgetSubCategorySelectionFragment(
                categoryId = category.id,
                categoryName = category.name
            )
        )
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding on to the destroyed view hierarchy
        // while the fragment itself stays alive.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(
                title = OakText(R.string.expense_control_select_category),
                onNavigationClick = { requireActivity().onBackPressed() }
            )
            // Posting delays the focus request until the toolbar has been attached and laid out,
            // so the request is not lost during creation.
            toolbar.post { toolbar.requestFocus() }
        }

        binding?.apply {
            recyclerView.apply {
                adapter = this@BudgetCategorySelectionFragment.adapter
                addItemDecoration(itemDecoration)
                // This only marks the RecyclerView itself as not important for accessibility. Its
                // child rows are still exposed.
                setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        }

        // Collection runs in the view lifecycle scope and stops when the view is destroyed. States
        // that are still loading, or whose mainCategories is null, are skipped, so the rows shown
        // earlier stay in place.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (!state.isLoading) {
                    state.mainCategories?.let { categories ->
                        section.update(categories.toOakListItemsList(categoryClickHandler), true)
                    }
                }
            }
        }
    }
}
