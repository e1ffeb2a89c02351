/*
 * Shows one chosen main category together with its sub-categories. Tapping any row navigates with
 * BudgetObserverFragmentDirections.pickedCategory for that category. The view model is keyed by
 * the categoryId from the navigation arguments. Once loading ends and selectedCategory is
 * non-null, the section is rebuilt as: a main-category header, the main category row, a divider, a
 * sub-category header, then one row per child. A fixed spacing item sits above the section and is
 * never replaced.
 */
package se.belleto.calritix.feature.expensecontrol.ui.budget

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.expensecontrol.ui.budget.util.toOakListItem
import se.belleto.calritix.lib.accessibility.extensions.setupAccessibility
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class BudgetSubCategorySelectionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val navArgs by navArgs<BudgetSubCategorySelectionFragmentArgs>()
    /**
     * The factory reads navArgs lazily, on first access to viewModel in onViewCreated. The
     * arguments are already attached by then.
     */
    private val viewModel by viewModels<BudgetCategorySelectionViewModel>(
        factoryProducer = { BudgetCategorySelectionViewModel.Factory(categoryId = navArgs.categoryId) }
    )

    private val section = OakSection()
    private val adapter = GroupAdapter<GroupieViewHolder>().also {
        // The spacing item is added to the adapter once, ahead of the section. Updating the
        // section therefore never removes it.
        it.update(listOf(OakSpaceItem(OakSpacingSize.DOUBLE), section))
    }

    /**
     * This handler is attached to each child row, and subCategoryClickHandler is attached to the
     * main category row. Both navigate the same way, so either row can be picked.
     */
    private val categoryClickHandler: (MenigaCategory) -> Unit = { category ->
        findNavController().navigate(BudgetObserverFragmentDirections.pickedCategory(category))
    }

    private val subCategoryClickHandler: (MenigaCategory) -> Unit = { category ->
        findNavController().navigate(BudgetObserverFragmentDirections.pickedCategory(category))
    }

    override fun onDestroyView() {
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
            toolbar.setupAccessibility()
        }

        binding?.apply {
            recyclerView.apply {
                adapter = this@BudgetSubCategorySelectionFragment.adapter
                setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (!state.isLoading) {
                    // Only selectedCategory is used here. While it is null nothing is drawn, apart
                    // from the spacing item.
                    state.selectedCategory?.let { clickedMainCategory ->
                        section.update(
                            buildList {
                                add(OakHeaderItem(R.string.expense_control_main_category))

                                add(clickedMainCategory.toOakListItem(subCategoryClickHandler))

                                // The divider id is derived from the layout id and the category
                                // id, so it stays the same for the same category across updates.
                                // Objects.hash(a, b) computes 31*(31+a)+b; for example, a=5 and
                                // b=7 give 31*36+7 = 1123.
                                add(
                                    OakFullBleedDividerItem(
                                        Objects.hash(R.layout.oak_full_bleed_divider_item, clickedMainCategory.id).toLong()
                                    )
                                )

                                add(OakHeaderItem(R.string.expense_control_sub_category))

                                // If children is null it is treated as empty, so the sub-category
                                // header still appears but has no rows under it.
                                addAll(
                                    clickedMainCategory.children.orEmpty().map {
                                        it.toOakListItem(categoryClickHandler)
                                    }
                                )
                            },
                            true
                        )
                    }
                }
            }
        }
    }
}
