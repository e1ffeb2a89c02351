/*
 * Shows the customer's open corporate actions and passes what the customer does to
 * CorporateActionsViewModel as Actions. While its view lives, the fragment collects two flows. It
 * turns each state into a fresh item list, and it carries out each effect once, such as opening a
 * corporate action or closing the activity. Sorting by deadline happens here in buildItems,
 * following the sortOrderDescending flag of the state.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.corporateaction.fragment.CorporateActionFragmentArgs
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The start screen of the corporate actions (`nav_graph_corporate_actions`): the corporate actions on the customer's
 * holdings that ask for an answer, by the last day to answer, newest or oldest first as the sort row says. A row opens
 * the corporate action's page (`CorporateActionActivity`); the list is read again when the page closes.
 */
class CorporateActionsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    val viewModel: CorporateActionsViewModel by viewModels { CorporateActionsViewModel.factory }

    /**
     * Whatever result the corporate action page returns, the list is fetched again, so an answer
     * given there shows on return.
     */
    private val corporateActionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onAction(Action.FetchCorporateActions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.apply {
            title = getString(R.string.corporate_actions_title)
            setNavigationIcon(R.drawable.oak_ic_arrow_back)
            setNavigationOnClickListener { viewModel.onAction(Action.NavigateBack) }
        }
        // Pull to refresh is off, and the loading indicator shows progress instead.
        binding.swipeRefresh.isEnabled = false
        val adapter = GroupAdapter<GroupieViewHolder>()
        binding.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Effects are collected in a child coroutine so that waiting on them does not hold up
            // the state collection below. Both collections stop when the view is destroyed.
            launch {
                viewModel.effects.collect { effect ->
                    when (effect) {
                        Effect.NavigateBack -> requireActivity().finish()
                        is Effect.NavigateToCorporateAction -> corporateActionLauncher.launch(
                            Navigator.createIntent(requireContext(), CORPORATE_ACTION_ACTIVITY)
                                .putExtras(CorporateActionFragmentArgs(effect.corporateAction).toBundle())
                        )
                        // Reminders are not acted on by this screen.
                        Effect.ShowReminders -> Unit
                    }
                }
            }
            viewModel.state.collect { state ->
                binding.loadingIndicator.isVisible = state.isLoading
                // While loading, the list is emptied, so old rows never show beside the indicator.
                adapter.update(if (state.isLoading) emptyList() else buildItems(state))
            }
        }
    }

    /**
     * Items come in a fixed order: the sort row, a divider, any general errors, the empty text
     * when there are no actions, then one row and one divider for each action.
     */
    private fun buildItems(state: State): List<Item<*>> = buildList {
        add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(getString(R.string.corporate_actions_sort, getString(state.sortTextRes)))),
                rightDrawableConfig = DrawableConfig(state.sortIconRes),
                onItemClick = { viewModel.onAction(Action.ChangeSortOrder) }
            )
        )
        add(OakFullBleedDividerItem())
        state.generalErrors.forEach { add(OakCopyTextItem(OakText(it.text))) }
        if (state.corporateActions.isEmpty()) add(OakCopyTextItem(OakText(R.string.corporate_actions_empty)))
        // Deadlines are yyyy-MM-dd strings, so sorting the text also sorts by date; a deadline in
        // month 03 comes before one in month 11 of the same year. A null deadline sorts first in
        // ascending order and last in descending order.
        val sorted = if (state.sortOrderDescending) {
            state.corporateActions.sortedByDescending { it.deadline }
        } else {
            state.corporateActions.sortedBy { it.deadline }
        }
        // A flag of 0 means no icon, and only the status ANSWERED adds the answered label under
        // the account name.
        sorted.forEach { action ->
            add(
                OakListItem(
                    leftDrawable = action.flagResId.takeIf { it != 0 },
                    firstLineConfig = TextConfig(OakText(action.title.orEmpty())),
                    secondLineConfig = TextConfig(OakText(action.instrumentName)),
                    thirdLineConfig = TextConfig(OakText(getString(R.string.corporate_actions_deadline, action.deadline.orEmpty()))),
                    rightValueConfig = ValueConfig(OakText(action.accountName)),
                    rightSubValueConfig = ValueConfig(OakText(R.string.corporate_actions_answered)).takeIf { action.electionStatus == "ANSWERED" },
                    onItemClick = { viewModel.onAction(Action.CorporateActionClicked(action)) },
                )
            )
            add(OakFullBleedDividerItem())
        }
    }

    private companion object {
        /**
         * The page is named by its class string and resolved through Navigator, with the action
         * passed in the bundle of CorporateActionFragmentArgs.
         */
        const val CORPORATE_ACTION_ACTIVITY = "se.belleto.calritix.feature.corporateaction.CorporateActionActivity"
    }
}
