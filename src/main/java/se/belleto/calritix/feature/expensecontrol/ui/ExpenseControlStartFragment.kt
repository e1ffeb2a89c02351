/*
 * Drives the expense-control start screen: a month stepper, three summary cards (expense, income,
 * saving) and a five-tab area whose content is rebuilt as one Groupie section in topAdapter.
 * onViewCreated binds the view, restores the saved tab and month, starts collecting the view
 * model's overviewState while the view is resumed, and requests the list of months. Each emitted
 * state syncs the tab row, the stepper, the cards, the skeletons, the tab content and the error
 * banner. Tab clicks and stepper arrows send OverviewAction values to the view model and then
 * redraw from its current state. The shared state is binding (null outside the view's lifetime),
 * the selectedPeriod index and the two adapters.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.datamodels.transactions.iconResForCategoryId
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.extensions.setupWithMenuIcon
import se.belleto.calritix.core.ui.extensions.setupWithNavigation
import se.belleto.calritix.feature.expensecontrol.analytics.ExpenseControlAnalytics
import se.belleto.calritix.feature.expensecontrol.databinding.FragmentExpenseControlStartBinding
import se.belleto.calritix.feature.expensecontrol.domain.model.CashFlowChangeIndicator
import se.belleto.calritix.feature.expensecontrol.domain.model.CategoryType
import se.belleto.calritix.feature.expensecontrol.domain.model.ExpenseType
import se.belleto.calritix.feature.expensecontrol.domain.model.PeriodDetails
import se.belleto.calritix.feature.expensecontrol.ui.components.BudgetCardItem
import se.belleto.calritix.feature.expensecontrol.ui.components.graph.BaseFlexBarGraph
import se.belleto.calritix.feature.expensecontrol.ui.components.graph.CategoriesGraphItem
import se.belleto.calritix.feature.expensecontrol.ui.components.graph.ProgressBarGraph
import se.belleto.calritix.feature.expensecontrol.ui.sections.BaseFlexSection
import se.belleto.calritix.feature.expensecontrol.ui.sections.BudgetSection
import se.belleto.calritix.feature.expensecontrol.ui.sections.CategorySection
import se.belleto.calritix.feature.expensecontrol.ui.sections.PreviousMonthBudgetSection
import se.belleto.calritix.feature.expensecontrol.ui.sections.SmallPurchasesSection
import se.belleto.calritix.feature.expensecontrol.ui.sections.TagSection
import se.belleto.calritix.feature.expensecontrol.ui.sections.ZeroStateSection
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The layout is inflated by the Fragment constructor from the given id, and the binding is
 * attached to that view in onViewCreated.
 */
class ExpenseControlStartFragment : Fragment(R.layout.fragment_expense_control_start) {

    /**
     * The JvmName renames the generated getter, because a property named viewModel would otherwise
     * produce a JVM getViewModel() that clashes with the explicit function below. The view model
     * is scoped to this fragment and built by ExpenseControlViewModel.Factory.
     */
    @get:JvmName("expenseControlViewModel")
    private val viewModel: ExpenseControlViewModel by viewModels(factoryProducer = { ExpenseControlViewModel.Factory })

    /**
     * Holds exactly one section at a time, the content of the selected tab; showZeroState in the
     * companion replaces it from outside, which is why it is reachable from there.
     */
    val topAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Attached to recyclerViewBottom in onViewCreated and cleared by the budget tab before it
     * redraws.
     */
    val bottomAdapter = GroupAdapter<GroupieViewHolder>()

    fun getViewModel(): ExpenseControlViewModel = viewModel

    /**
     * Non-null only between onViewCreated and onDestroyView, so every use goes through a null
     * check or a safe call.
     */
    var binding: FragmentExpenseControlStartBinding? = null
    /**
     * Index into state.periodOverview.periods. It lives on the fragment instance, so it survives a
     * view recreation, and it is also written to the saved-state bundle.
     */
    var selectedPeriod = 0

    /**
     * Maps a tab position to SelectedTab (an unknown position falls back to CATEGORIES), tracks
     * the click under the localized tab name, sends TabSelected with the current month index, then
     * redraws at once from the current state value. Passing false as periodFetch means the
     * skeleton then depends only on that tab's loading flag. Called by the tab listener, on
     * restore, and after a stepper arrow changes the month.
     */
    fun selectTab(position: Int) {
        val tab = when (position) {
            0 -> SelectedTab.CATEGORIES
            1 -> SelectedTab.BASE_FLEX
            2 -> SelectedTab.SMALL_PURCHASES
            3 -> SelectedTab.TAGS
            4 -> SelectedTab.BUDGET
            else -> SelectedTab.CATEGORIES
        }

        val tabHeader = when (tab) {
            SelectedTab.CATEGORIES -> getString(R.string.analytics_tab_categories)
            SelectedTab.BASE_FLEX -> getString(R.string.analytics_tab_base_flex)
            SelectedTab.SMALL_PURCHASES -> getString(R.string.analytics_tab_small_purchases)
            SelectedTab.TAGS -> getString(R.string.analytics_tab_tags)
            SelectedTab.BUDGET -> getString(R.string.analytics_tab_budget)
        }
        ExpenseControlAnalytics.trackClick(tabHeader, AdobeClickType.TAB)
        getViewModel().onAction(OverviewAction.TabSelected(tab, selectedPeriod))
        updateContent(getViewModel().overviewState.value, false)
    }

    /**
     * Suspends for as long as it collects. Because it runs inside repeatOnLifecycle(RESUMED), it
     * is cancelled when the view leaves RESUMED and started again on return. The binding argument
     * is read each time the block restarts, while the cash-flow and error parts read this.binding
     * directly.
     */
    suspend fun collectOverviewState(binding: FragmentExpenseControlStartBinding?) {
        getViewModel().overviewState.collect { state ->
            val inProgressPeriod = state.loading[ApiType.PERIODS] == true
            val inProgressOverview = state.loading[ApiType.OVERVIEW] == true
            binding?.let { binding ->
                val tabPosition = when (state.selectedTab) {
                    SelectedTab.CATEGORIES -> 0
                    SelectedTab.BASE_FLEX -> 1
                    SelectedTab.SMALL_PURCHASES -> 2
                    SelectedTab.TAGS -> 3
                    SelectedTab.BUDGET -> 4
                }
                // select() fires the tab listener, which calls selectTab and sends another action,
                // so the tab is only selected when it differs from the state's tab; this keeps
                // each emission from re-triggering the listener.
                if (binding.tabLayout.selectedTabPosition != tabPosition) {
                    binding.tabLayout.getTabAt(tabPosition)?.select()
                }
            }

            val periods = state.periodOverview.periods
            binding?.apply {
                // The stepper skeleton is shown and animated only while the PERIODS call is
                // loading, and is reset otherwise.
                pageStepperSkeleton.isVisible = inProgressPeriod
                if (inProgressPeriod) {
                    pageStepperSkeleton.startSkeleton()
                } else {
                    pageStepperSkeleton.resetSkeleton()
                }
            }

            // Passing true for isViewCreated makes updatePeriod only draw the stepper, without
            // fetching or reselecting a tab; otherwise every emission would start a new fetch.
            // With an empty list the size is 0, so index 0 fails the bounds check and the stepper
            // is left untouched.
            if (!inProgressPeriod) {
                updatePeriod(periods,
                    if (selectedPeriod == 0) {
                        0
                    } else {
                        selectedPeriod
                    },
                    periods.size,
                    true,
                )
            }

            val cashFlowOverview = state.cashFlowOverview
            // The cards are only refilled when the overview is not loading and has entries;
            // otherwise they keep their previous text and only their loading flag changes below.
            if (!inProgressOverview && cashFlowOverview.cashFlows.isNotEmpty()) {
                cashFlowOverview.cashFlows.forEach {
                    // Built as the amount with no decimals, a space and the generic_kr string; a
                    // detached fragment gives a null context at this point.
                    val totalAmount = "${it.totalAmount.formattedValueWithNoDecimals} ${context?.getString(R.string.generic_kr)}"
                    // The sub line is empty unless there is both a non-empty subText and a
                    // subAmount, and then reads subText, the amount and the currency text.
                    val subAmount = if (it.subText.isNotEmpty() &&
                        it.subAmount != null
                    ) {
                        "${it.subText} ${it.subAmount.formattedValueWithNoDecimals} ${context?.getString(R.string.generic_kr)}"
                    } else ""

                    // The change line needs a non-empty description and a percentage that is not
                    // NaN, and the percentage is rounded: 12.6 with description "d" gives "13% d".
                    val changedPercentage = if (!it.changeDescription.isNullOrEmpty() && it.percentage?.isNaN() != true) {
                        "${it.percentage?.roundToInt()}% ${it.changeDescription}"
                    } else ""
                    val type = it.type
                    // A missing indicator counts as NEUTRAL, which leaves the text without a sign
                    // or colour.
                    val changeIndicator = it.changeIndicator ?: CashFlowChangeIndicator.NEUTRAL
                    this.binding?.apply {
                        // Only the expense card receives the change text; the income and saving
                        // cards get the amount, the sub line and a click target.
                        when (type) {
                            CategoryType.EXPENSE -> {
                                expenseControlOverviewExpenses.setAmountText(OakText(totalAmount))
                                expenseControlOverviewExpenses.setContentText(OakText(subAmount))
                                var styledString = SpannableString(changedPercentage)
                                // The colored span runs from the sign up to and including the percent character.
                                val indicatorText = changedPercentage.indexOf('%') + 2
                                // UP prefixes '+' and colours it with the trend_negative colour,
                                // and DOWN prefixes '-' with trend_positive. For "12% d",
                                // indexOf('%') is 2, so the end is 4, and in "+12% d" the range
                                // [0,4) covers "+12%". For an empty change text the end is 1,
                                // which covers only the sign.
                                if (changeIndicator == CashFlowChangeIndicator.UP) {
                                    styledString = SpannableString("+$changedPercentage")
                                    styledString.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                ApplicationContext.context!!,
                                                R.color.oak_alias_text_trend_negative,
                                            ),
                                        ),
                                        0,
                                        indicatorText,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                    )
                                }
                                if (changeIndicator == CashFlowChangeIndicator.DOWN) {
                                    styledString = SpannableString("-$changedPercentage")
                                    styledString.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                ApplicationContext.context!!,
                                                R.color.oak_alias_text_trend_positive,
                                            ),
                                        ),
                                        0,
                                        indicatorText,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                                    )
                                }
                                // Set on every pass, so a NEUTRAL value replaces any coloured text
                                // left by an earlier state.
                                expenseControlOverviewExpenses.setIndicatorText(OakText(styledString))
                                // Each pass replaces the previous listener. The expense card
                                // starts the activity through the fragment, while the income and
                                // saving cards start it through the card's context.
                                expenseControlOverviewExpenses.setCardClickListener {
                                    startActivity(
                                        CategorySpecificActivity.create(
                                            context = expenseControlOverviewExpenses.context,
                                            type = CategoryType.EXPENSE,
                                        ),
                                    )
                                }
                            }

                            CategoryType.INCOME -> {
                                expenseControlOverviewIncome.setAmountText(OakText(totalAmount))
                                expenseControlOverviewIncome.setContentText(OakText(subAmount))
                                expenseControlOverviewIncome.setCardClickListener {
                                    expenseControlOverviewIncome.context.startActivity(
                                        CategorySpecificActivity.create(
                                            context = expenseControlOverviewIncome.context,
                                            type = CategoryType.INCOME,
                                        ),
                                    )
                                }
                            }

                            CategoryType.SAVING -> {
                                expenseControlOverviewSavings.setAmountText(OakText(totalAmount))
                                expenseControlOverviewSavings.setContentText(OakText(subAmount))
                                expenseControlOverviewSavings.setCardClickListener {
                                    expenseControlOverviewSavings.context.startActivity(
                                        CategorySpecificActivity.create(
                                            context = expenseControlOverviewSavings.context,
                                            type = CategoryType.SAVING,
                                        ),
                                    )
                                }
                            }

                            else -> Unit
                        }
                    }
                }
            }

            // The three cards show their loading look while either the months or the overview is
            // loading.
            binding?.let {
                listOf(
                    it.expenseControlOverviewExpenses,
                    it.expenseControlOverviewIncome,
                    it.expenseControlOverviewSavings,
                ).forEach { card ->
                    card.setLoading(inProgressPeriod || inProgressOverview)
                }
            }

            // Runs on every emission, so the tab area follows the loading flags; the periods flag
            // forces the skeleton.
            updateContent(state, inProgressPeriod)

            // With errors, the banner replaces the content and the stepper is hidden. The other
            // branch shows the container again but leaves the stepper alone, which becomes visible
            // again the next time updatePeriod gets past its bounds check.
            if (state.errors is OverviewErrors.Errors) {
                this.binding?.let { currentBinding ->
                    currentBinding.errorBanner.apply {
                        isVisible = true
                        setBannerType(OakBanner.OakBannerType.ERROR)
                        setTitle(OakText(R.string.expense_control_generic_error_title))
                        setMessageText(OakText(R.string.expense_control_generic_error_message))
                    }
                    currentBinding.containerLayout.isVisible = false
                    currentBinding.pageStepper.isVisible = false
                }
            } else {
                this.binding?.let { currentBinding ->
                    currentBinding.errorBanner.isVisible = false
                    currentBinding.containerLayout.isVisible = true
                }
            }
        }
    }

    /**
     * Reads the selected tab from the TabLayout, not from the state, then toggles skeletons and
     * builds that tab's section. Each branch swaps a new section into topAdapter, so the adapter
     * holds one group. The function returns early after a zero state or when the fragment has no
     * context.
     */
    fun updateContent(state: OverviewState, periodFetch: Boolean) {
        // With no view, the function falls back to tab 0.
        val selectedTab = binding?.tabLayout?.selectedTabPosition ?: 0

        // The bottom card and the new-budget button are hidden at the start of every redraw.
        binding?.materialCardViewBottom?.isVisible = false
        binding?.newBudgetButton?.isVisible = false

        // fetchComplete is true when the selected tab's entry in state.loading is true; a position
        // outside 0–4 gives false.
        val fetchComplete = when (selectedTab) {
            0 -> state.loading[ApiType.CATEGORIES] == true
            1 -> state.loading[ApiType.BASE_FLEX] == true
            2 -> state.loading[ApiType.SMALL_PURCHASE] == true
            3 -> state.loading[ApiType.TAGS] == true
            4 -> state.loading[ApiType.BUDGETS] == true
            else -> false
        }

        // For example, while periods load, the skeleton is shown whatever the tab's own flag says.
        val showSkeleton = periodFetch || fetchComplete

        binding?.apply {
            // During the skeleton the top card is hidden and every tab view is disabled, so the
            // tab cannot change mid-load. The card fades in on each call that ends the skeleton.
            materialCardViewTop.isVisible = !showSkeleton
            (0 until tabLayout.tabCount).mapNotNull { tabLayout.getTabAt(it)?.view }.forEach {
                it.isEnabled = !showSkeleton
            }

            if (!showSkeleton) {
                materialCardViewTop.fadeIn()
            }

            materialCardViewBottom.isVisible = false

            // Only the selected tab's skeleton include is switched; the others keep the state they
            // were left in.
            when (tabLayout.selectedTabPosition) {
                0 -> {
                    val skeletonGroup = includeCategoriesSkeleton.root
                    skeletonGroup.setSkeletonRecursively(showSkeleton)
                }
                1 -> {
                    val skeletonGroup = includeBaseFlexSkeleton.root
                    skeletonGroup.setSkeletonRecursively(showSkeleton)
                }

                2 -> {
                    val skeletonGroup = includeSmallPurchaseSkeleton.root
                    skeletonGroup.setSkeletonRecursively(showSkeleton)
                }

                3 -> {
                    val skeletonGroup = includeTagsSkeleton.root
                    skeletonGroup.setSkeletonRecursively(showSkeleton)
                }
                4 -> {
                    val skeletonGroup = includeBudgetSkeleton.root
                    skeletonGroup.setSkeletonRecursively(showSkeleton)
                }
            }
        }

        val adapter = topAdapter

        when (selectedTab) {
            0 -> {
                val categories = state.categoryOverview.cashFlowCategories
                // An empty category list shows the default zero-state texts.
                if (categories.isEmpty()) {
                    showZeroState(this)
                    return
                }

                // Without a context (for example when detached), nothing is drawn and the previous
                // content stays.
                val ctx = context ?: return
                val router = ExpenseControlRouter(ctx, this, 2)
                val section = CategorySection(ctx, router)
                // The new section is registered first and filled afterwards. Groupie sections
                // notify the adapter they belong to, so the later update still reaches the list.
                adapter.update(listOf(section))
                val items = mutableListOf<Group>()
                items.add(
                    OakSpaceItem(
                        size = OakSpacingSize.DEFAULT,
                    ),
                )
                items.add(
                    CategoriesGraphItem(
                        categories = categories,
                    ),
                )
                items.add(
                    OakSpaceItem(
                        size = OakSpacingSize.DEFAULT,
                    ),
                )

                // Shows the first three categories in the order the state gives them, with "show
                // all" leading to the rest.
                items.addAll(
                    categories.take(3).map { category ->
                        OakListItem(
                            leftDrawable = category.category.id.iconResForCategoryId(),
                            firstLineConfig = TextConfig(OakText(category.category.name), null),
                            secondLineConfig = TextConfig(
                                OakText(section.context.getString(R.string.percentage, "${category.percentageWithOutDecimal}")),
                                null,
                            ),
                            rightValueConfig = ValueConfig(OakText(category.amount.formattedValue)),
                            onItemClick = { section.openCategoryTransactions(category) },
                        )
                    },
                )

                items.add(
                    OakButtonItem(
                        Button.TEXT,
                        OakText(R.string.generic_show_all),
                        { section.showAllCategoryClicked() },
                    ),
                )
                items.add(
                    OakSpaceItem(
                        size = OakSpacingSize.DEFAULT,
                    ),
                )
                // Groupie diffs the old and new items of the section, with move detection switched
                // on by the second argument.
                section.update(items, true)
            }

            // Entries whose total truncates to 0 are skipped. The first entry that is not skipped
            // builds a section from the whole list and leaves the function. If the list is null or
            // empty, or every total truncates to 0 (for example 0.4 and 0), the zero state is
            // shown.
            1 -> {
                val baseFlexSection = state.baseFlexOverview.expensesOverview

                if (!baseFlexSection.isNullOrEmpty()) {
                    baseFlexSection.forEach {
                        if (it.totalAmount.value.toInt() == 0) {
                            // return@forEach only skips this entry, while the plain returns below
                            // leave updateContent itself, since forEach is inline.
                            return@forEach
                        }
                        val ctx = context ?: return
                        val router = ExpenseControlRouter(ctx, this, 1)
                        val section = BaseFlexSection(ctx, router)

                        adapter.update(listOf(section))
                        val items = mutableListOf<Group>()

                        // Both bar values come from the whole list, not from the entry that opened
                        // the section.
                        val baseExpense = BaseFlexSection.getClampedPercentage(baseFlexSection, ExpenseType.BASE)
                        val flexExpense = BaseFlexSection.getClampedPercentage(baseFlexSection, ExpenseType.FLEX)

                        items.add(
                            BaseFlexBarGraph(
                                percentageBase = baseExpense,
                                percentageFlex = flexExpense,
                                onBaseClicked = { section.openBaseFlexDetailsPage(ExpenseType.BASE) },
                                onFlexClicked = { section.openBaseFlexDetailsPage(ExpenseType.FLEX) },
                            ),
                        )

                        // One row per entry: BASE gets the base icon and title, and any other type
                        // gets the flex ones.
                        items.addAll(
                            baseFlexSection.map { overview ->
                                val (iconRes, title) = if (overview.expenseType == ExpenseType.BASE) {
                                    R.drawable.ic_circle_solid_base_expense to
                                        section.context.getString(R.string.expense_control_base_expense)
                                } else {
                                    R.drawable.ic_circle_solid_flex_expense to
                                        section.context.getString(R.string.expense_control_flex_expense)
                                }

                                OakListItem(
                                    leftDrawable = iconRes,
                                    firstLineConfig = TextConfig(OakText(title), null),
                                    secondLineConfig = TextConfig(
                                        OakText(section.context.getString(R.string.percentage, "${overview.percentageWithOutDecimal.toInt()}")),
                                        null,
                                    ),
                                    rightValueConfig = ValueConfig(OakText(overview.totalAmount.formattedValue)),
                                    onItemClick = { section.openOverviewTransactions(overview) },
                                )
                            },
                        )

                        items.add(
                            OakButtonItem(
                                Button.TEXT,
                                OakText(R.string.expense_control_show_more),
                                { section.showBaseFlexClicked() },
                            ),
                        )
                        section.update(items, true)
                        return
                    }
                }
                showZeroState(this)
                return
            }

            // A null small-purchase summary shows the default zero state.
            2 -> {
                val smallPurchase = state.smallPurchase
                if (smallPurchase == null) {
                    showZeroState(this)
                    return
                } else {
                    val ctx = context ?: return
                    // A limit opens the month's purchases under it.
                    val router = { limit: Int ->
                        startActivity(
                            Navigator.createIntent(ctx, "se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsActivity")
                                .putExtra("extraDestinationScreen", "extraSmallPurchases")
                                .putExtra("extraSmallPurchaseAmountLimit", limit)
                                .putExtra("extraSelectedPeriodIndex", selectedPeriod),
                        )
                    }
                    val section = SmallPurchasesSection(ctx, router)

                    adapter.update(listOf(section))

                    val items = mutableListOf<Group>()

                    // The first row joins the limit label, the limit, the currency text and single
                    // spaces, and the second row uses the transaction plural with transactionCount
                    // as both the quantity and the format argument.
                    items.add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(
                                    section.context.getString(R.string.expense_control_small_purchase_limit) +
                                        " " +
                                        smallPurchase.smallPurchaseAmountLimit +
                                        " " +
                                        section.context.getString(R.string.generic_kr),
                                ),
                                null,
                            ),
                            secondLineConfig = TextConfig(
                                OakText(
                                    section.context.resources.getQuantityString(
                                        R.plurals.tags_overview_tag_number_of_transactions,
                                        smallPurchase.transactionCount,
                                        smallPurchase.transactionCount,
                                    ),
                                ),
                                null,
                            ),
                            rightValueConfig = ValueConfig(OakText(smallPurchase.amount.formattedValue)),
                            onItemClick = { section.openSmallPurchaseDetailsPage(smallPurchase) },
                        ),
                    )

                    // Values close to either end of the bar are pinned to 2.6 and 97.4.
                    val cappedPercentage = when {
                        // For example, 1.2 becomes 2.6, 98 becomes 97.4 and 50 stays 50. Exactly
                        // 0, exactly 100 and values outside that range pass through unchanged, so
                        // an empty or full bar stays exact.
                        smallPurchase.percentage > 0 && smallPurchase.percentage < 100 -> {
                            when {
                                smallPurchase.percentage <= 2.6 -> 2.6
                                smallPurchase.percentage >= 97.4 -> 97.4
                                else -> smallPurchase.percentage
                            }
                        }
                        else -> smallPurchase.percentage
                    }

                    // The bar and both rows all open the same details page.
                    items.add(
                        ProgressBarGraph(percent = cappedPercentage,
                            onClick = { section.openSmallPurchaseDetailsPage(smallPurchase) },
                        ),
                    )

                    items.add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(smallPurchase.averagePeriodText), null),
                            rightValueConfig = ValueConfig(OakText(smallPurchase.averageAmount.formattedValue)),
                            onItemClick = { section.openSmallPurchaseDetailsPage(smallPurchase) },
                        ),
                    )

                    section.update(items, true)
                }
            }

            // The zero state is decided on the unfiltered list, so if every tag has no
            // transactions, the section holds only the view-all button.
            3 -> {
                val tags = state.tagOverview.tags
                if (tags.isEmpty()) {
                    showZeroState(this, isTagsPage = true)
                    return
                }

                val ctx = context ?: return
                // Tags with no summary count as 0 transactions and are dropped. The rest are
                // sorted by the raw name, '#' included, using case-sensitive string order.
                val sortedTags = tags.filter {
                    (it.summary?.transactionsCount ?: 0) > 0
                }.sortedBy { it.name }
                val router = ExpenseControlRouter(ctx, this, 3)
                val section = TagSection(ctx, router)

                adapter.update(listOf(section))

                val items = mutableListOf<Group>()

                items.addAll(
                    sortedTags.map {
                        // Strips one leading '#', so "#food" becomes "food". The stripped name is
                        // both displayed and passed when opening the tag's transactions.
                        val name = it.name.removePrefix("#")
                        val count = it.summary?.transactionsCount ?: 0
                        val transactionText = section.context.resources.getQuantityString(
                            R.plurals.tags_overview_tag_number_of_transactions,
                            count,
                            count,
                        )
                        val amountText = it.summary?.totalAmount?.formattedValue ?: ""
                        // The screen-reader text combines the name, a line break, the count text
                        // and the amount as formatted by ContentDescription.formatAmount.
                        val contentDescription = "$name\n$transactionText. ${ContentDescription.formatAmount(amountText, true)}"

                        OakListItem(
                            leftDrawable = R.drawable.ic_ec_hash_tag,
                            firstLineConfig = TextConfig(OakText(name), null),
                            secondLineConfig = TextConfig(OakText(transactionText), null),
                            rightValueConfig = ValueConfig(OakText(amountText)),
                            contentDescription = OakText(contentDescription),
                            itemId = Objects.hash(
                                it.id,
                                it.name,
                                it.summary?.transactionsCount,
                                it.summary?.totalAmount?.formattedValue,
                            ).toLong(),
                            onItemClick = { section.openTagTransactions(name) },
                        )
                    },
                )

                items.add(
                    OakButtonItem(
                        Button.TEXT,
                        OakText(R.string.expense_control_view_all_tags),
                        { section.showAllTagsClicked() },
                    ),
                )
                section.update(items, true)
            }

            // displayNoData is true only for month index 0. Any other month clears both adapters
            // and shows the previous-month message. For month 0, an empty list shows the budget
            // zero state; otherwise each budget is shown as a card.
            4 -> {
                val budgetSection = state.budgetOverview.budgets
                val displayNoData = selectedPeriod == 0

                if (!displayNoData) {
                    // Both adapters are emptied before the message section is added; with no
                    // context they stay empty.
                    topAdapter.clear()
                    bottomAdapter.clear()
                    binding?.materialCardViewBottom?.isVisible = false
                    binding?.newBudgetButton?.isVisible = false

                    if (context != null) {
                        val previousMonthPage = PreviousMonthBudgetSection()
                        val items = mutableListOf<Group>()
                        items.add(
                            OakSpaceItem(
                                size = OakSpacingSize.QUAD,
                            ),
                        )

                        items.add(
                            OakCopyTextItem(OakText(R.string.expense_control_budget_previous_month_message)),
                        )

                        items.add(
                            OakSpaceItem(
                                size = OakSpacingSize.DOUBLE,
                            ),
                        )

                        previousMonthPage.update(items, true)
                        topAdapter.update(listOf(previousMonthPage))
                    }
                    return
                }

                if (budgetSection.isEmpty()) {
                    showZeroState(this, isBudgetPage = true)
                    return
                }

                // The clear is needed because this branch ends with add, not update, so without it
                // the budget section would stack on top of the previous tab's section.
                topAdapter.clear()
                bottomAdapter.clear()
                binding?.newBudgetButton?.isVisible = false
                binding?.materialCardViewBottom?.isVisible = false

                val ctx = context ?: return
                val router = ExpenseControlRouter(ctx, this, 0)
                val callback = AddButtonClickListener(this, 1)
                // displayNoData is always true here, since the false case returned above.
                val section = BudgetSection(ctx, router, displayNoData, callback)
                val items = mutableListOf<Group>()

                items.addAll(
                    budgetSection.map { budget ->
                        BudgetCardItem(
                            context = section.context,
                            budget = budget,
                            onClick = { section.goToBudgetDetailsPage(budget) },
                        )
                    },
                )
                // The new-budget button, which opens the FAQ page, appears only when the section
                // reports the current period.
                if (section.isCurrentPeriod && budgetSection.isNotEmpty()) {
                    items.add(
                        OakButtonItem(
                            Button.TEXT,
                            OakText(R.string.expense_control_new_budget),
                            { section.goToFaqPage() },
                        ),
                    )
                }
                section.update(items, true)
                topAdapter.add(section)
            }

            else -> {}
        }
    }

    /**
     * Checks the index, stores it in selectedPeriod and fills the stepper from periods. The arrows
     * are enabled by bounds: with 3 months, index 0 enables only the left arrow and index 2 only
     * the right. The arrows call back into this function with the neighbouring index and false,
     * which also fetches that month.
     */
    fun updatePeriod(
        periods: List<PeriodDetails>,
        selectedPeriodIndex: Int,
        periodsAmount: Int,
        isViewCreated: Boolean,
    ) {
        // An index of -1 or one past the end is ignored without changing selectedPeriod, and any
        // index is ignored when the list is empty.
        if (selectedPeriodIndex == -1 || selectedPeriodIndex >= periodsAmount) return
        selectedPeriod = selectedPeriodIndex
        binding?.apply {
            pageStepper.isVisible = true
            pageStepper.setFirstLineText(periods[selectedPeriodIndex].title)

            // A month with no label (all but the current one) hides the line the newer month's label left.
            pageStepper.setSecondLineText(periods[selectedPeriodIndex].label.ifEmpty { null })

            pageStepper.setLeftArrowEnabled(selectedPeriodIndex + 1 < periodsAmount)
            pageStepper.setRightArrowEnabled(selectedPeriodIndex - 1 >= 0)
            // Each call replaces both listeners, so they always step from the index just shown,
            // using the list and size captured here.
            pageStepper.setLeftArrowOnClickListener {
                updatePeriod(periods, selectedPeriodIndex + 1, periodsAmount, false)
            }

            pageStepper.setRightArrowOnClickListener {
                updatePeriod(periods, selectedPeriodIndex - 1, periodsAmount, false)
            }

            pageStepper.setCenterOnClickListener(AddButtonClickListener(this@ExpenseControlStartFragment, 2))
        }
        // Only arrow calls get here: they fetch the month's date range and reselect the current
        // tab. selectedPeriod is already updated at that point, so TabSelected carries the new
        // index.
        if (!isViewCreated) {
            val details = periods[selectedPeriodIndex]
            getViewModel().onAction(OverviewAction.FetchExpenseOverView(details.fromDate, details.toDate))

            // Update the current tab.
            selectTab(binding?.tabLayout?.selectedTabPosition ?: 0)
        }
    }

    /**
     * The order matters: binding is set before restore so selectTab can read the tabs, and the tab
     * listener is added after restore so that restoring does not fire it a second time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentExpenseControlStartBinding.bind(view)

        val toolbarTitle = OakText(R.string.expense_control_title)
        // The feature flag chooses between the navigation-style toolbar and the menu-icon toolbar.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            viewBinding.toolbar.setupWithNavigation(toolbarTitle, ToolbarNavigationListener(this, 1))
        } else {
            viewBinding.toolbar.setupWithMenuIcon(
                toolbarTitle,
                R.drawable.ic_menu_24dp,
                ToolbarNavigationListener(this, 0),
                R.string.appbar_menu_description,
            )
        }
        binding = viewBinding

        // Without a bundle, the field keeps its value, which is 0 for a new instance and the last
        // month shown when only the view was recreated.
        selectedPeriod = savedInstanceState?.getInt(
            KEY_SELECTED_PERIOD,
            selectedPeriod,
        ) ?: selectedPeriod
        // A missing key reads as 0, and selectTab is called explicitly here because the listener
        // is not yet attached.
        savedInstanceState?.apply {
            val selectedTab = getInt(KEY_SELECTED_TAB)
            binding?.tabLayout?.getTabAt(selectedTab)?.select()
            selectTab(selectedTab)
        }

        // Collection is tied to the view's lifecycle, so it stops with the view and restarts on
        // each return to RESUMED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectOverviewState(binding)
            }
        }

        // With the item animator removed, the section swaps on each emission are redrawn without
        // item animations.
        binding?.recyclerViewTop?.apply {
            adapter = topAdapter
            itemAnimator = null
        }

        binding?.recyclerViewBottom?.apply {
            adapter = bottomAdapter
            itemAnimator = null
        }

        binding?.apply {
            tabContainerLayout.setCardColorsRecursively()
        }

        // The months are requested on every view creation, recreations included.
        getViewModel().onAction(OverviewAction.FetchPeriods)

        // From here on, every selection, by the user or by the collector, goes through selectTab.
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab?.position ?: 0)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // No-op
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // No-op
            }
        })

        // The entry page is tracked only on a first creation, not after a restore.
        if (savedInstanceState == null) {
            AdobeTracker.trackPage(AdobePage("expense-control/entry-page"))
        }
    }

    /**
     * Back from a screen the tabs open (a tag renamed or removed, a budget set), the month shown is fetched again,
     * as its stepper's arrows fetch it; not while the months themselves are still loading.
     */
    override fun onResume() {
        super.onResume()
        val state = getViewModel().overviewState.value
        // getOrNull turns an empty list or an out-of-range index into a no-op.
        if (state.loading[ApiType.PERIODS] == true) return
        state.periodOverview.periods.getOrNull(selectedPeriod)?.let {
            getViewModel().onAction(OverviewAction.FetchExpenseOverView(it.fromDate, it.toDate))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With no view, the tab is saved as 0.
        outState.putInt(KEY_SELECTED_TAB, binding?.tabLayout?.selectedTabPosition ?: 0)
        outState.putInt(KEY_SELECTED_PERIOD, selectedPeriod)
    }

    override fun onDestroyView() {
        // Clearing binding first means no later code path can reach the destroyed views through
        // it.
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_SELECTED_TAB = "expense_control_selected_tab"
        private const val KEY_SELECTED_PERIOD = "expense_control_selected_period"

        /**
         * Replaces topAdapter's content with one ZeroStateSection holding a spacer, a header and a
         * text. The budget variant also gets an add-button listener, plus a spacer and a button
         * opening the FAQ. Without a context it does nothing.
         */
        fun showZeroState(
            fragment: ExpenseControlStartFragment,
            isTagsPage: Boolean = false,
            isBudgetPage: Boolean = false,
        ) {
            val ctx = fragment.context ?: return
            // Only the budget variant gets a click listener; the other variants pass null.
            val router = if (isBudgetPage) AddButtonClickListener(fragment, 0) else null
            val zeroStateSection = ZeroStateSection(ctx, isTagsPage, isBudgetPage, router)

            fragment.topAdapter.update(listOf(zeroStateSection))
            val items = mutableListOf<Group>()

            items.add(
                OakSpaceItem(
                    size = OakSpacingSize.QUAD,
                ),
            )

            // The tags flag is checked first, so if both flags were set, the tag texts would win.
            val headerText = if (zeroStateSection.isTagsPage) {
                R.string.expense_control_zero_state_tags_header
            } else if (zeroStateSection.isBudgetPage) {
                R.string.expense_control_zero_state_budget_header
            } else {
                R.string.expense_control_zero_state_header
            }

            val subHeaderText = if (zeroStateSection.isTagsPage) {
                R.string.expense_control_zero_state_tags_text
            } else if (zeroStateSection.isBudgetPage) {
                R.string.expense_control_zero_state_budget_text
            } else {
                R.string.expense_control_zero_state_text
            }
            // The header is resolved to a string here, while the sub text is passed as a resource
            // id.
            items.add(OakBodyHeaderItem(OakText(zeroStateSection.context.getString(headerText))))

            items.add(
                OakCopyTextItem(OakText(subHeaderText)),
            )

            if (zeroStateSection.isBudgetPage) {
                items.add(
                    OakSpaceItem(
                        size = OakSpacingSize.DOUBLE,
                    ),
                )
                items.add(
                    OakButtonItem(
                        Button.TEXT,
                        OakText(R.string.expense_control_no_budget_yet),
                        { zeroStateSection.openFaqPage() },
                    ),
                )
            }

            zeroStateSection.update(items, true)
        }
    }
}
