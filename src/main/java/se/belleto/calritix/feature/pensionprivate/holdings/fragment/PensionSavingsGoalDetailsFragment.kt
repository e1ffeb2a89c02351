/*
 * Shows one pension savings goal, passed in through navigation arguments, as a RecyclerView under
 * a toolbar: detail rows, an optional block of connected accounts, and change and delete buttons.
 * The list is built once per view in onViewCreated from that argument and pushed into the
 * adapter's section. Item clicks go through the adapter's callbacks back to this fragment, which
 * forwards edits and account taps to PensionSavingsGoalViewModel and asks for confirmation before
 * a delete. Each emission on that view model's events pops the back stack. Each resume reloads
 * overview, orders and transactions in view models scoped to the navigation graph or activity, and
 * tracks the page.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.FeatureFlagStore
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.common.extension.formatCurrencySuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.common.extension.formattedWithCurrency
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedAccount
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsDetailsOrdersViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionSavingsGoalViewModel
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.showListDialog
import se.belleto.calritix.savingsinvestments.extensions.toTitleText
import se.belleto.calritix.savingsinvestments.viewmodel.TransactionsViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R
import textconfig.TextConfigFactory

/**
 * As a ManagedFragment it exposes setProgressVisible, which drives the loading indicator in the
 * shared recycler-with-toolbar layout.
 */
class PensionSavingsGoalDetailsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment {

    /**
     * Holds the view binding only between onViewCreated and onDestroyView; every use goes through
     * ?. so calls made while no view exists do nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val navArgs: PensionSavingsGoalDetailsFragmentArgs by navArgs()

    private val pensionSavingsGoalViewModel by viewModels<PensionSavingsGoalViewModel>()

    /**
     * Does nothing when binding is null, for example if progress is toggled after the view is
     * destroyed.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDestroyView() {
        // The adapter lives as long as the fragment, not the view, so it is detached first; this
        // unregisters the RecyclerView's observer so the adapter stops pointing at the destroyed
        // view.
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Created once with the fragment and reused across view recreations, so onViewCreated refills
     * its section each time; the method references let list items call back into this fragment
     * through adapter.onDeleteClicked, onEditClicked and onAccountClicked.
     */
    private val adapter = PensionSavingsGoalDetailsAdapter(
        onDeleteClicked = ::onDeleteClicked,
        onEditClicked = ::onEditClicked,
        onAccountClicked = ::onConnectedAccountClicked
    )

    /**
     * Registered in a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Reloads the overview whatever result code the started activity returns.
            holdingDetailsOverviewViewModel.loadOverview()
        }

    /**
     * These view models are shared through the navigation graph or the activity, so reloading here
     * refreshes data held outside this fragment; it runs on every resume, not just the first.
     */
    override fun onResume() {
        super.onResume()
        holdingDetailsOverviewViewModel.loadOverview()
        holdingsOrdersViewModel.loadOrders()
        transactionsViewModel.loadTransactions()
        // Because this sits in onResume, the page is tracked again each time the fragment comes
        // back to the foreground.
        ListItemAdder.trackPage("pension/pension-goal", AdobeTracker, "pension/pension-goal")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the already inflated layout; the local val gives non-null access in this method
        // while the field serves setProgressVisible and onDestroyView.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            this.binding = it
        }

        // Toolbar
        binding.toolbar.setupToolbar(OakText(R.string.pension_savings_goal_header_singular)) {
            // The toolbar's navigation action simply leaves this screen.
            findNavController().popBackStack()
        }

        with(binding.recyclerView) {
            // The label is needed because inside with(recyclerView) a bare adapter would mean the
            // RecyclerView's own property, not the fragment's field.
            adapter = this@PensionSavingsGoalDetailsFragment.adapter
        }

        // The rows are a snapshot of this argument; the reloads in onResume do not rebuild them.
        val savingsGoal = navArgs.savingsGoal
        // run on the section so the closing update call replaces that section's contents.
        adapter.section.run {
            val advisedItems: MutableList<Item<*>> = mutableListOf()
            advisedItems.add(
                OakHeaderItem(OakText(savingsGoal.name)).formatContentDescription(adapter.formatterConfigs)
            )
            advisedItems.add(OakSubHeaderItem(OakText(R.string.generic_details)))
            // let only scopes the value; amounts in the details block are formatted with 0 passed
            // to formattedWithCurrency, against 2 for account totals below.
            savingsGoal.value.let { value ->
                advisedItems.add(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.sni_generic_label_total_value),
                        rightValueConfig = MaxValueConfig(OakText(value.formattedWithCurrency(0)))
                    ).formatContentDescription(adapter.formatterConfigs)
                )
            }

            // The safe call passes null to formatValueOrDash when no desired pension is set, and
            // the result is inserted into the per-month format string.
            advisedItems.add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(
                        R.string.pension_savings_goal_desired_amount
                    ),
                    rightValueConfig = MaxValueConfig(
                        OakText(
                            ResourcesUtil.getString(
                                R.string.pension_savings_goal_amount_per_month,
                                savingsGoal.desiredPension?.value.formatValueOrDash(0)
                            )
                        )
                    )
                ).formatContentDescription(adapter.formatterConfigs)
            )

            // retirementAge is inserted as plain text into the years format string.
            advisedItems.add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.pension_savings_goal_retirement_age_title),
                    rightValueConfig = MaxValueConfig(
                        OakText(
                            ResourcesUtil.getString(
                                R.string.pension_savings_goal_retirement_age_years,
                                savingsGoal.retirementAge.toString()
                            )
                        )
                    )
                )
            )

            savingsGoal.monthlySaving.let { savings ->
                advisedItems.add(
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.sni_generic_monthly_savings),
                        rightValueConfig = MaxValueConfig(OakText(savings.formattedWithCurrency(0)))
                    ).formatContentDescription(adapter.formatterConfigs)
                )
            }

            // The payout time uses the same years string as the retirement age. A null
            // retirementPeriodInYears is shown as a dash in the format.
            advisedItems.add(
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.pension_savings_goal_payout_time),
                    rightValueConfig = MaxValueConfig(
                        OakText(
                            ResourcesUtil.getString(
                                R.string.pension_savings_goal_retirement_age_years,
                                savingsGoal.retirementPeriodInYears?.toString() ?: "—"
                            )
                        )
                    )
                )
            )

            // The whole block, header included, is skipped when accounts is null or empty.
            savingsGoal.accounts?.let { accounts ->
                if (accounts.isNotEmpty()) {
                    // One header and one divider, then two items per account (row and divider), so
                    // n accounts add 2 + 2n items; with 3 accounts that is 8.
                    val headerAndAccounts: MutableList<Item<*>> = mutableListOf()
                    headerAndAccounts.add(
                        OakSubHeaderItem(OakText(R.string.pension_savings_goal_connected_accounts_header))
                    )
                    headerAndAccounts.add(OakFullBleedDividerItem())
                    headerAndAccounts.addAll(
                        accounts.flatMap { account: AdvisedAccount ->
                            listOf<Item<*>>(
                                OakListItem(
                                    firstLineConfig = MaxTextConfig.create(
                                        OakText(account.name)
                                    ),
                                    secondLineConfig = MaxTextConfig.create(
                                        OakText(account.fullyFormattedNumber)
                                    ),
                                    rightValueConfig = MaxValueConfig(
                                        OakText(account.totalValue.formattedWithCurrency(2))
                                    ),
                                    // Screen reader text: account name, account number and spoken amount
                                    contentDescription = OakText(
                                        buildString {
                                            // listOfNotNull makes the name, followed by ". ",
                                            // appear only when it is non-null.
                                            listOfNotNull(account.name).forEach {
                                                append(it).append(". ")
                                            }
                                            // The account number is spoken with the
                                            // clearing-and-account-number prefix and skipped when
                                            // null.
                                            account.fullyFormattedNumber?.let {
                                                append(
                                                    ContentDescription.formatWithPrefix(
                                                        it,
                                                        AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                                                    )
                                                ).append(". ")
                                            }
                                            // Either part is null when totalValue, its value or
                                            // its currency is missing; orEmpty below turns those
                                            // into empty strings, so with no totalValue
                                            // formatAmount receives "" and no currency suffix is
                                            // added.
                                            val (formattedValue, currencyText) = Pair(
                                                account.totalValue?.value?.let { it.formatValueOrDash(2) },
                                                account.totalValue?.currency?.formatCurrencySuffix(false)
                                            )
                                            append(
                                                ContentDescription.formatAmount(formattedValue.orEmpty(), true) +
                                                    currencyText.orEmpty()
                                            ).append(". ")
                                        }
                                    ),
                                    onItemClick = { adapter.onAccountClicked(account) }
                                ),
                                OakFullBleedDividerItem(),
                            )
                        }
                    )
                    advisedItems.addAll(headerAndAccounts)
                }
            }
            // Buttons follow the details after a double space.
            val buttons: MutableList<Item<*>> = mutableListOf()
            buttons.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            val featureFlagStore: FeatureFlagStore = featureFlags
            // The change button appears only when both goal-based-advice flags are on; with either
            // off, only the delete button is offered.
            if (featureFlagStore.isEnabled("advisory_goal_based_advice") &&
                featureFlagStore.isEnabled("sb-1396_advisory_goal_based_advice_pension")
            ) {
                // A third flag picks the variant: with it, the button carries an external-link
                // icon and passes true to onEditClicked; without it, false.
                val changeGoalButton =
                    if (featureFlagStore.isEnabled("sb-1396_gba_app_channel_switching")) {
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = OakText(R.string.generic_change),
                            onClick = { adapter.onEditClicked(true) },
                            iconRes = R.drawable.oak_ic_external_link
                        )
                    } else {
                        OakButtonItem(
                            button = Button.PRIMARY,
                            text = OakText(R.string.generic_change),
                            onClick = { adapter.onEditClicked(false) },
                        )
                    }
                buttons.add(changeGoalButton)
            }
            // This spacer is added even when no change button precedes it.
            buttons.add(OakSpaceItem())
            // Delete passes the goal id to onDeleteClicked, which only opens a confirmation
            // dialog; nothing is deleted yet.
            buttons.add(
                element = OakButtonItem(
                    button = Button.SECONDARY,
                    text = OakText(R.string.advised_savings_goal_end_dialog_confirm_button),
                    onClick = { adapter.onDeleteClicked(savingsGoal.id) },
                )
            )

            advisedItems.addAll(buttons)
            // Groupie's Section.update replaces the section body with this list, diffing against
            // the old one with move detection on.
            update(advisedItems, true)
        }
        // The view lifecycle, not the fragment's, so observers registered on each onViewCreated
        // are removed at onDestroyView instead of piling up.
        val lifecycleOwner: LifecycleOwner = viewLifecycleOwner
        eventsHandler(
            lifecycleOwner,
            adapter,
            pensionSavingsGoalViewModel,
            parentFragmentManager,
        )
        // The payload is ignored: any emission closes the screen.
        pensionSavingsGoalViewModel.events.observe(lifecycleOwner) {
            findNavController().popBackStack()
        }
    }

    private fun onDeleteClicked(savingsGoalId: String) {
        // A new GroupAdapter per dialog, holding only the title and explanatory text.
        val dialogAdapter = GroupAdapter<GroupieViewHolder>()
        dialogAdapter.add(
            OakHeaderItem(OakText(R.string.pension_savings_goal_delete_title))
        )
        dialogAdapter.add(OakCopyTextItem(OakText(R.string.pension_savings_goal_delete_content)))
        // The confirm action calls deleteSavingsGoal; the screen closes only when the view model
        // later emits on events, observed in onViewCreated.
        requireContext().showListDialog(
            dialogAdapter,
            R.string.generic_empty.toTitleText(),
            OakText(R.string.generic_delete),
            false,
            OakText(R.string.generic_cancel)
        ) { pensionSavingsGoalViewModel.deleteSavingsGoal(savingsGoalId) }.show()
    }

    /**
     * The flag comes from which change-button variant was built, chosen by the channel-switching
     * feature flag.
     */
    private fun onEditClicked(openInOtherChannel: Boolean) {
        pensionSavingsGoalViewModel.onEditClicked(openInOtherChannel)
    }

    private fun onConnectedAccountClicked(account: AdvisedAccount) {
        pensionSavingsGoalViewModel.onConnectedAccountClicked(account)
    }

    /**
     * Kotlin's lazy delegates resolve on first access, so declaring these after their use in
     * onResume is fine; navGraphViewModels throws if nav_graph_pension_holdings is not on the back
     * stack when first accessed.
     */
    private val holdingDetailsOverviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(R.id.nav_graph_pension_holdings)
    private val holdingsOrdersViewModel by navGraphViewModels<PensionHoldingsDetailsOrdersViewModel>(R.id.nav_graph_pension_holdings)
    /**
     * Scoped to the activity, so the same instance is shared by every fragment in it that asks for
     * TransactionsViewModel.
     */
    private val transactionsViewModel by activityViewModels<TransactionsViewModel>()
}
