/*
 * Shows one advised savings goal taken from the navigation arguments: a heading, a progress
 * illustration for target-amount goals, detail rows, the connected accounts and a button to end
 * the goal. All rows are built once in onViewCreated straight from args.goal. The view model,
 * keyed by the goal id, handles reloading and ending the goal. It also emits a navigation event
 * that shows a confirmation dialog; that dialog closes the activity. Loading and retry callbacks
 * from the managed-fragment contract toggle the progress indicator and call reload.
 */
package se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.common.retrofit.responses.AdvisedSavingsGoalType
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.showConfirmation
import se.belleto.calritix.feature.savingsinvestments.securities.trading.listitems.IllustrationItem
import se.belleto.calritix.lib.accessibility.oak.maxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.accountContentDescription
import se.belleto.calritix.savingsinvestments.extensions.clearToolbarTitle
import se.belleto.calritix.savingsinvestments.extensions.toFormattedAmount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.TotalValue
import se.belleto.calritix.savingsinvestments.ui.ProgressIcon
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class AdvisedSavingsGoalFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * A factory is needed because the view model takes the goal id. args is read lazily on first
     * use of viewModel, after the fragment already holds its arguments.
     */
    private val viewModel by viewModels<AdvisedSavingsGoalViewModel> {
        viewModelFactory {
            initializer { AdvisedSavingsGoalViewModel(args.goal.id) }
        }
    }
    private val args by navArgs<AdvisedSavingsGoalFragmentArgs>()

    /**
     * Set only between onViewCreated and onDestroyView so the destroyed view hierarchy is not
     * retained; later callbacks use safe calls because it may be null.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Registered as a property initializer, since registerForActivityResult must be called before
     * the fragment is created. Any result, cancel included, triggers a reload.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.reload()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            toolbar.setupToolbar(
                titleText = OakText(R.string.advised_savings_goal_savings_goal_details),
                addButtonClickListener = { requireActivity().finish() }
            )
            toolbar.clearToolbarTitle(null)
            // The Change action exists only while the advisory_goal_based_advice flag is on;
            // returning true marks the click as handled.
            if (featureFlags.isEnabled("advisory_goal_based_advice")) {
                toolbar.menu?.add(R.string.generic_change)
                    ?.setOnMenuItemClickListener {
                        findNavController().navigate(AdvisedSavingsGoalFragmentDirections.toGoalSelector())
                        true
                    }
                    ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }

            val adapter = GroupAdapter<GroupieViewHolder>()
            adapter.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            adapter.addAll(
                buildList<Item<*>> {
                    add(OakHeaderItem(OakText(args.goal.name)))
                }
            )
            adapter.addAll(
                buildList<Item<*>> {
                    // Progress is scaled by 100, truncated and floored at zero. For example, 0.456
                    // gives 45 and -0.1 gives 0; values above 1 are not capped.
                    if (args.goal.type == AdvisedSavingsGoalType.TARGET_AMOUNT && args.goal.progress != null) {
                        args.goal.progress?.let { progress ->
                            val progressPercentage = (progress * 100).toInt().coerceAtLeast(0)
                            val illustrationItem = IllustrationItem(
                                illustration = ProgressIcon(progressPercentage, 80).bitmap,
                                id = Objects.hash(R.layout.item_securities_illustration_item).toLong(),
                                contentDescription = "$progressPercentage ${getString(R.string.advised_savings_goal_percent_complete_content_description)}"
                            )
                            add(illustrationItem)
                        }
                    } else {
                        // Goals without a drawable progress get a plain spacer where the
                        // illustration would be.
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    }
                    add(OakSubHeaderItem(R.string.generic_details))
                    add(createDetailItem(R.string.advised_savings_goal_total_value, formatTotalValue(args.goal.totalValue)))
                    // The target amount row appears only for target-amount goals. A missing target
                    // date falls back to a dash, matching formatTotalValue.
                    if (args.goal.type == AdvisedSavingsGoalType.TARGET_AMOUNT) add(
                        createDetailItem(
                            R.string.advised_savings_goal_target_amount,
                            formatTotalValue(args.goal.targetAmount)
                        )
                    )
                    add(createDetailItem(R.string.advised_savings_goal_target_date, args.goal.targetDate ?: "—"))
                    add(createDetailItem(R.string.advised_savings_goal_monthly_saving, formatTotalValue(args.goal.monthlySaving)))
                }
            )
            adapter.addAll(
                buildList<Item<*>> {
                    // The accounts section, including its header and top divider, is added only
                    // when at least one account is connected. Each account then adds a row
                    // followed by its own divider.
                    if (args.goal.accounts.isNotEmpty()) {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(OakSubHeaderItem(R.string.advised_savings_goal_connected_accounts))
                        add(OakFullBleedDividerItem())
                        args.goal.accounts.forEach { snpAccount ->
                            val accessibleText =
                                with(snpAccount) {
                                    // An unknown value becomes an empty string here, so the spoken
                                    // description still has all its parts.
                                    accountContentDescription(
                                        fullyFormattedNumber,
                                        totalValue?.amount?.toFormattedAmount() ?: "",
                                        listOf(name)
                                    )
                                }
                            val leftTag = OakText(snpAccount.name ?: "").maxTextConfig
                            val firstLine = snpAccount.fullyFormattedNumber?.let { TextConfig(OakText(it)) }
                            val listItemUtils = snpAccount.totalValue?.amount?.toFormattedAmount()?.let { ValueConfig(OakText(it)) }
                            addAll(
                                listOf(
                                    OakListItem(
                                        leftTagConfig = leftTag,
                                        firstLineConfig = firstLine,
                                        rightValueConfig = listItemUtils,
                                        contentDescription = OakText(accessibleText)
                                    ) {
                                        // Each row captures its own account and passes it to the
                                        // account details destination.
                                        findNavController().navigate(
                                            AdvisedSavingsGoalFragmentDirections.toAccountDetailsFragment(snpAccount)
                                        )
                                    },
                                    OakFullBleedDividerItem()
                                )
                            )
                        }
                    }
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakButtonsItem(
                            Combination.TEXT,
                            secondaryButtonConfig = ButtonConfig(OakText(R.string.advised_savings_goal_end_dialog_confirm_button)) {
                                onEndSavingsGoalClicked()
                            }
                        )
                    )
                }
            )

            bindAdapter(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
            recyclerView.adapter = adapter

            // Every emitted event, whatever its value, shows the completion confirmation. Its
            // neutral button finishes the activity, leaving the whole flow.
            viewModel.navigationEvents.observe(viewLifecycleOwner) {
                showConfirmation(
                    this@AdvisedSavingsGoalFragment,
                    OakText(R.string.generic_done_exclamation),
                    OakText(R.string.advised_savings_goal_confirmation_text),
                    OakText(),
                    OakText(),
                    neutralClick = { requireActivity().finish() }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not hold views past their lifecycle.
        binding = null
    }

    override fun onLoadingChanged(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
        // Scroll back to the top when loading ends in an error.
        if (!loading && viewModel.managedState.value is ManagedViewState.Error) {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Retry reloads the view model only; the list rows themselves are not rebuilt from new data.
     */
    override fun onRetry() {
        viewModel.reload()
    }

    /**
     * A missing total or amount yields a dash. A missing currency yields the formatted amount
     * followed by a single space.
     */
    private fun formatTotalValue(totalValue: TotalValue?): String {
        val amount = totalValue?.amount
        val currency = totalValue?.currency ?: ""
        return if (amount == null) "—" else "${amount.toFormattedAmount()} $currency"
    }

    private fun createDetailItem(@StringRes titleRes: Int, valueString: String): OakListItem =
        OakListItem(
            firstLineConfig = TextConfig(OakText(titleRes)),
            rightValueConfig = ValueConfig(OakText(valueString))
        )

    /**
     * Ending the goal needs a confirmation: only the positive button calls endSavingsGoal, and
     * cancel just dismisses the dialog.
     */
    private fun onEndSavingsGoalClicked() {
        AlertDialog.Builder(requireContext(), R.style.OakAlertDialogTheme)
            .run {
                setTitle(R.string.advised_savings_goal_end_dialog_title)
                setMessage(R.string.advised_savings_goal_end_dialog_text)
                setPositiveButton(R.string.advised_savings_goal_end_dialog_confirm_button) { _, _ ->
                    viewModel.endSavingsGoal()
                }
                setNegativeButton(R.string.generic_cancel) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                // run returns the created dialog, which is then shown.
                create()
            }.show()
    }
}
