/*
 * Shows the funds added so far in a bottom sheet and lets the user continue once that list is
 * non-empty. The view model is scoped to the pension holdings navigation graph, so screens in that
 * graph share the same instance and its addedFunds. onViewCreated attaches one Section to a fresh
 * adapter, fills it once, and then rebuilds it each time addedFunds emits.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.ChangeAllocationAddFundsViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

internal class ChangeAllocationAddFundListBottomSheet : OakBottomSheetDialogFragment() {

    private val viewModel by navGraphViewModels<ChangeAllocationAddFundsViewModel>(R.id.nav_graph_pension_holdings)

    private val section = Section()

    /**
     * Rebuilds the whole section from addedFunds: a title, one row per fund, and then one of two
     * endings. If there are funds, it adds a continue button that only dismisses the sheet. If the
     * list is empty or has no value yet, it adds an empty-state message with spacing.
     */
    private fun updateSection() {
        val sectionItems = mutableListOf<Item<*>>()
        sectionItems.add(OakHeaderItem(text = OakText(R.string.pension_portfolio_change_allocation_add_funds_cart_title)))

        viewModel.addedFunds.value?.forEach { addedAllocation ->
            sectionItems.add(OakListItem(textConfig = MaxTextConfig.create(OakText(addedAllocation.fundName))))
        }

        // A null value counts as empty, so Continue is not offered until at least one fund is
        // present.
        val canContinue = viewModel.addedFunds.value?.isNotEmpty() == true
        sectionItems.addAll(
            if (canContinue) {
                listOf(
                    OakButtonsItem(
                        buttonCombination = Combination.PRIMARY,
                        firstButtonConfig = ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            onItemTappedListener = { dismiss() },
                        ),
                    ),
                )
            } else {
                listOf(
                    OakListItem(textConfig = TextConfigFactory.fromStringRes(R.string.pension_portfolio_change_allocation_add_funds_no_added_funds)),
                    OakSpaceItem(),
                )
            },
        )

        // Passing true lets the diff detect moved rows, so reordered funds update in place.
        section.update(sectionItems, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewBinding.bind(view)

        binding.recyclerView.adapter = GroupAdapter<ViewHolder>().apply {
            add(section)
        }

        // The section is filled directly before observing, so the sheet has content even if
        // addedFunds has no value yet, since an observer is only called once a value is set.
        updateSection()
        viewModel.addedFunds.observe(viewLifecycleOwner) {
            updateSection()
        }
    }
}
