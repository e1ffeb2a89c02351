/*
 * Routes one observed value to one of many screen or list handlers. Each ObserverDispatcher holds
 * a target object and an integer kind, and onChanged casts the target, and usually the value, to
 * the types that kind expects before it rebuilds that target's list items, views or navigation.
 * Kinds 0 through 25 each have their own branch, kind 21 hands off to updateAccountSections, and
 * every other kind falls through to the TransactionsSwidget branch. The pairing of kind and target
 * is fixed at construction and never checked, so a mismatched pair fails with a ClassCastException
 * on the first emitted value.
 */
package androidx.camera.core.impl

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import clickactions.SectionClickAction
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import fragmentactions.FragmentClickAction
import java.util.Objects
import java.util.concurrent.Executor
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.replaceContent
import se.belleto.calritix.common.extensions.toCurrency
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.datamodels.concept.Engagement
import se.belleto.calritix.core.datamodels.transactions.categoryIconRes
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.ClickAction
import se.belleto.calritix.feature.categories.CategoriesFragment
import se.belleto.calritix.feature.categories.model.Categories
import se.belleto.calritix.feature.customerprofile.PrivateCustomerProfileFragment
import se.belleto.calritix.feature.economicoverview.EconomicOverviewFragment
import se.belleto.calritix.feature.engagementmanager.adapter.item.EMCustomerFeedbackItem
import se.belleto.calritix.feature.engagementmanager.adapter.item.TripleBarChartItem
import se.belleto.calritix.feature.engagementmanager.adapter.section.BarChartSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.CategoryAverageAction
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMCustomerFeedbackSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.YearlyAverageSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.YearlyBarChartSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.YearlySubCategoryAverageSection
import se.belleto.calritix.feature.engagementmanager.service.CategoryExpenses
import se.belleto.calritix.feature.engagementmanager.view.BarChartValues
import se.belleto.calritix.feature.expensesettings.IncomePeriodSettingsFragment
import se.belleto.calritix.feature.expensesettings.SmallPurchasesSettingsFragment
import se.belleto.calritix.feature.savingsinvestments.globalsearch.sections.SearchHistorySection
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransferClickAction
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer.FundTransfersFragment
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.DisclaimerSection
import se.belleto.calritix.feature.subscriptionmanager.activity.SubscriptionManagerActivity
import se.belleto.calritix.feature.subscriptionmanager.model.GetBaseInfoResponse
import se.belleto.calritix.feature.tags.TagsFragment
import se.belleto.calritix.feature.tags.model.TagsResponse
import se.belleto.calritix.feature.tags.oakChips
import se.belleto.calritix.feature.tagsoverview.TagsOverviewFragment
import se.belleto.calritix.feature.tagsoverview.model.TagsOverviewResponse
import se.belleto.calritix.feature.trackandtrace.analytics.TrackAndTraceAnalytics
import se.belleto.calritix.feature.trackandtrace.analytics.TrackAndTraceAnalyticsStep
import se.belleto.calritix.feature.trackandtrace.analytics.analyticsProducts
import se.belleto.calritix.feature.trackandtrace.model.CasesState
import se.belleto.calritix.feature.trackandtrace.model.CasesType
import se.belleto.calritix.feature.trackandtrace.overview.CustomerCasesFragment
import se.belleto.calritix.feature.transactiondetails.TransactionDetailsFragment
import se.belleto.calritix.feature.transactiondetails.common.isTransfer
import se.belleto.calritix.feature.transactiondetails.common.isVerifiedSwish
import se.belleto.calritix.feature.transactiondetails.common.recipientNumber
import se.belleto.calritix.feature.transactiondetails.common.senderInfo
import se.belleto.calritix.feature.transactiondetails.model.AccountsResponse
import se.belleto.calritix.feature.transactiondetails.model.Type
import se.belleto.calritix.feature.transactiondetails.sections.AggregatedAccountSection
import se.belleto.calritix.feature.transactiondetails.sections.HeaderSection
import se.belleto.calritix.feature.transactiondetails.sections.NormalAccountSection
import se.belleto.calritix.feature.transactiondetails.sections.SwishSection
import se.belleto.calritix.feature.transactions.category.fromId
import se.belleto.calritix.feature.transactions.category.getCategoryIcon
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.transactioncategory.model.MenigaCategory
import se.belleto.calritix.oldstartpage.StartPageSwidgetsFragment
import se.belleto.calritix.oldstartpage.accounts.AccountsSwidget
import se.belleto.calritix.oldstartpage.customerfeedback.CustomerFeedbackItem
import se.belleto.calritix.oldstartpage.customerfeedback.CustomerFeedbackSwidget
import se.belleto.calritix.oldstartpage.easybudget.EasyBudgetSwidget
import se.belleto.calritix.oldstartpage.settings.SettingsRequestViewState
import se.belleto.calritix.oldstartpage.transactions.TransactionsSwidget
import se.belleto.calritix.savingsinvestments.utils.makeStylableText
import se.belleto.calritix.swidgets.general.MessagesListItem
import se.belleto.calritix.swidgets.general.MessagesSwidget
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.databinding.OakUploadItemBinding
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Observer whose behaviour depends only on kind. Both target and kind are set once and read on
 * every emission. The target stays reachable for as long as whatever holds this observer keeps it,
 * so the observed source's lifetime also bounds the target's.
 */
class ObserverDispatcher(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Runs once for each emitted value. Several branches never read value and instead read the
     * current state from the target or its view models: kinds 3, 9, 12, 16, 23 and 25, and the
     * fallback branch. For those kinds the emission works only as a trigger, so the emitted
     * value's type does not matter to them.
     */
    override fun onChanged(value: Any?) {
        // :noformat start
        when (kind) {
            // Kind 0 forwards a LiveDataObservable.Result to every entry of the target's map b.
            // The value of each entry is cast to Executor, so each entry must carry an Executor or
            // the loop throws a ClassCastException.
            0 -> {
                val observable = target as LiveDataObservable<*>
                val result = value as LiveDataObservable.Result<*>
                // Copy the registered observers under lock, then dispatch on each observer's executor
                val observers = synchronized(observable.b) {
                    // The copy lets observers be added or removed while the loop below runs
                    // without a ConcurrentModificationException. An observer removed after the
                    // copy is taken may still receive this one result.
                    HashMap(observable.b)
                }
                // Each entry is handed to its own executor together with the result, so when each
                // observer runs depends on that executor and not on the order of this loop.
                for (entry in observers.entries) {
                    (entry.value as Executor).execute(androidx.activity.d(8, entry, result))
                }
            }
            // Kind 1 casts target to a one-argument function and calls it with the raw value. Only
            // the Function1 shape is checked at runtime, so a value of the wrong type fails inside
            // the function and not here.
            1 -> {
                val function = target as (Any?) -> Unit
                function.invoke(value)
            }
            // Kind 2 picks the next screen from the subscription info. A response with
            // hasAgreement true opens the web view activity. Anything else opens onboarding,
            // including a null response or a null hasAgreement.
            2 -> {
                val fragment = target as SubscriptionManagerActivity
                val result = value as GetBaseInfoResponse?
                val wasAgreement = result?.hasAgreement == true
                // The launching intent's extraSource is passed on to the next screen unchanged, or
                // as an empty string when that intent had none, so the next screen always gets the
                // extra.
                val extraSource = fragment.intent.getStringExtra("extraSource") ?: ""
                val nextScreenIntent = if (wasAgreement) {
                    Navigator.createIntent(
                        fragment,
                        "se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity",
                    ).putExtra("extraSource", extraSource)
                } else {
                    Navigator.createIntent(
                        fragment,
                        "se.belleto.calritix.feature.subscriptionmanager.activity.OnboardingActivity",
                    ).putExtra("extraSource", extraSource)
                }
                // Navigator may return no intent for the class name. In that case the activity
                // finishes instead of launching anything, so the user leaves the subscription
                // flow.
                if (nextScreenIntent != null) {
                    fragment.startForResult.launch(nextScreenIntent)
                } else {
                    fragment.finish()
                }
            }
            // Kind 3 ignores the emitted value and reads the messages from the view model. A null
            // list leaves the current content in place, while any non-null list, even an empty
            // one, replaces it with a new MessagesListItem.
            3 -> {
                val fragment = target as MessagesSwidget
                val messages = fragment.messagesViewModel.messages.value
                if (messages != null) {
                    fragment.replace(MessagesListItem(messages, fragment.messagesViewStateListener))
                }
            }
            // Kind 4 treats the value as an upload percentage. Below 100 it shows the progress bar
            // and the close icon. At 100 or more it hides the bar, shows the start icon and
            // switches the button to the trash icon. For example, 40 keeps the bar visible at 40,
            // while 100 or 120 gives the completed look.
            4 -> {
                val binding = target as OakUploadItemBinding
                val progress = value as Int
                val isComplete = progress >= 100
                binding.progressBar.progress = progress
                binding.progressBar.visibility = if (!isComplete) View.VISIBLE else View.GONE
                binding.iconStart.visibility = if (isComplete) View.VISIBLE else View.GONE
                binding.button.setImageResource(
                    if (isComplete) R.drawable.oak_ic_trash else R.drawable.oak_ic_close
                )
            }
            // Kind 5 rebuilds the whole categories list: spacing, a help link, spacing, a header,
            // then one row per category in the order received. An empty category list still
            // produces the help link and the header, so the screen never ends up blank.
            5 -> {
                val fragment = target as CategoriesFragment
                val categories = value as Categories
                val section = fragment.categoriesSection
                val categoryList = categories.categories
                section.update(
                    buildList<Item<*>> {
                        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                        add(
                            OakLinkItem(
                                linkType = OakLink.LinkType.HELP,
                                label = OakText(R.string.categorising_help_menu_title),
                                onClickAction = FragmentClickAction(fragment, 0),
                            )
                        )
                        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                        add(OakHeaderItem(R.string.categories_title))
                        // Each category row passes the section and its own category object to
                        // SectionClickAction, so every row's click is bound to that row's
                        // category.
                        addAll(
                            categoryList.map { category ->
                                OakListItem(
                                    icon = categoryIconRes(category.id),
                                    title = TextConfig(OakText(category.name), null),
                                    onClickAction = SectionClickAction(25, section, category),
                                )
                            }
                        )
                    },
                    true,
                )
            }
            // Kind 6 adds the customer package row only when an Engagement arrived and an enabled
            // feature has a link to go with it. The package details feature needs
            // furtherDetailsLink, and the FAQ feature needs details.link.
            6 -> {
                val fragment = target as PrivateCustomerProfileFragment
                val result = value as Engagement?
                val furtherDetailsLink = result?.furtherDetailsLink
                val detailsLink = result?.details?.link
                // && binds tighter than ||, so this reads as (details enabled and
                // furtherDetailsLink present) or (FAQ enabled and details link present). For
                // example, with details disabled and FAQ enabled, a present details.link alone is
                // enough.
                val customerPackageDetails =
                    AppConfigStore.getFeatures().isCustomerPackageDetailsEnabled &&
                        furtherDetailsLink != null ||
                        AppConfigStore.getFeatures().isCustomerPackageFAQEnabled &&
                        detailsLink != null
                if (result != null && customerPackageDetails) {
                    fragment.placeholderSection.E(
                        OakListItem(
                            icon = R.drawable.oak_ic_user_star_check,
                            title = TextConfig(OakText(R.string.customer_profile_customer_package), null),
                            value = ValueConfig(OakText(result.name)),
                            itemId = Objects.hash(
                                OakListItem::class.java,
                                R.string.customer_profile_customer_package,
                            ).toLong(),
                            onClickAction = ClickAction(17, fragment, result),
                        )
                    )
                    fragment.binding?.recyclerView?.t0(0)
                    // When the screen was opened with the extraStartCustomerPackage source, the
                    // row's click action is performed at once, as if the row had been tapped. This
                    // repeats on every qualifying emission for as long as that navigation argument
                    // stays the same.
                    if (fragment.navArgs.source == "extraStartCustomerPackage") {
                        ClickAction(17, fragment, result).perform()
                    }
                }
            }
            // Kind 7 acts only on Error states and ignores every other page state, including
            // Success.
            7 -> {
                val fragment = target as EconomicOverviewFragment
                val page = value as ManagedViewState
                if (page is ManagedViewState.Error) {
                    fragment.binding?.recyclerView?.w0(0)
                }
            }
            // Kind 8 redraws only on Success. Expenses take priority: a non-empty expense list is
            // drawn with its total negated, and otherwise incomes are drawn with their total
            // unchanged. For example, an expensesTotal of 1200.0 is passed to updateItems as
            // -1200.0.
            8 -> {
                val fragment = target as BarChartSection
                val value = value as ManagedViewState
                if (value is ManagedViewState.Success) {
                    with(fragment) {
                        // Only the view without savings is redrawn here
                        if (!withSavings) {
                            val expenses = viewModel.expenses
                            if (!expenses.isNullOrEmpty()) {
                                // Even with a non-empty expense list, the update is skipped when
                                // expensesTotal is null, and the chart keeps its last content.
                                val currentExpenses = viewModel.expenses
                                val expensesTotal = viewModel.expensesTotal
                                if (currentExpenses != null && expensesTotal != null) {
                                    updateItems(-expensesTotal, currentExpenses)
                                }
                            } else {
                                // Reached when the expense list is null or empty. When incomes or
                                // incomesTotal is null, nothing is redrawn.
                                val incomes = viewModel.incomes
                                val incomesTotal = viewModel.incomesTotal
                                if (incomes != null && incomesTotal != null) {
                                    updateItems(incomesTotal, incomes)
                                }
                            }
                        }
                    }
                }
            }
            9 -> {
                val fragment = target as EMCustomerFeedbackSection
                val surveyViewModel = fragment.viewModel
                val landingPageTransactionViewModel = fragment.landingPageTransactionViewModel
                // The survey is judged only once the data is ready or the transaction list is
                // confirmed empty; other states leave the section unchanged.
                if (surveyViewModel.isDataReady() ||
                    landingPageTransactionViewModel.viewState.value == ManagedViewState.Success.Empty
                ) {
                    // A null canShowSurvey counts as false. hasTransactions only checks whether
                    // the transactions iterable yields at least one element.
                    val canShowSurvey = surveyViewModel.canShowSurvey == true
                    val hasTransactions = landingPageTransactionViewModel.transactions.iterator().hasNext()
                    // The section shows a single feedback item carrying shouldApplySurvey only
                    // when both conditions hold. Otherwise the section's F is called.
                    if (canShowSurvey && hasTransactions) {
                        fragment.update(listOf(EMCustomerFeedbackItem(fragment.shouldApplySurvey)), true)
                    } else {
                        fragment.F()
                    }
                }
            }
            // Kind 10 builds the yearly average list on Success, and only when both totalAverage
            // and averagePerCategory hold values. The order is header, divider and total row, then
            // spacing, a sub-header and each category row followed by a divider if any categories
            // resolved, and finally quad spacing. A null in either value leaves the section
            // unchanged.
            10 -> {
                val fragment = target as YearlyAverageSection
                val viewState = value as ManagedViewState
                if (viewState is ManagedViewState.Success) {
                    val totalAverage: Double? = fragment.totalAverage.value
                    val averagePerCategory: List<CategoryExpenses>? =
                        fragment.averagePerCategory.value
                    if (totalAverage != null && averagePerCategory != null) {
                        // itemId is a string resource id used only as a seed when hashing item
                        // ids. It is hashed together with headerText, so sections with different
                        // headers get different ids for the same kind of item.
                        val itemId = R.string.average_per_month
                        val headerText = fragment.headerText

                        // Category 289 is left out of the per-category averages
                        val expenseCategories = averagePerCategory.filter {
                            it.categoryId != 289
                        }
                        // Categories that MenigaCategory.fromId does not resolve are dropped by
                        // mapNotNull, so averageItems can be shorter than expenseCategories.
                        val averageItems = expenseCategories
                            .mapNotNull { categoryExpenses ->
                                val category =
                                    MenigaCategory.fromId(categoryExpenses.categoryId)
                                if (category != null) {
                                    // A missing statistics block or average is shown as 0.0, so
                                    // such a category keeps its row instead of being dropped.
                                    val averageAmount =
                                        categoryExpenses.series.statistics?.average ?: 0.0
                                    OakListItem(
                                        icon = category.getCategoryIcon(),
                                        title = TextConfig(category.name.toText(), null),
                                        value = ValueConfig(averageAmount.toCurrency().toText()),
                                        itemId = Objects.hash(OakListItem::class.java, category.id).toLong(),
                                        onClickAction = CategoryAverageAction(
                                            fragment,
                                            category,
                                            averageAmount,
                                            2,
                                        ),
                                    )
                                } else {
                                    null
                                }
                            }
                        // One divider is made for each kept row. Its id is hashed from the row
                        // index and headerText, so the ids stay distinct within the list.
                        val dividers = List(averageItems.size) { index ->
                            OakFullBleedDividerItem(
                                itemId = Objects.hash(
                                    OakFullBleedDividerItem::class.java,
                                    MenigaCategory::class.java,
                                    index,
                                    headerText,
                                ).toLong()
                            )
                        }

                        val items = mutableListOf<Item<*>>()
                        items += listOf(
                            OakHeaderItem(
                                text = fragment.headerText,
                                itemId = Objects.hash(OakHeaderItem::class.java, itemId, headerText).toLong(),
                            ),
                            OakFullBleedDividerItem(
                                itemId = Objects.hash(OakFullBleedDividerItem::class.java, itemId, headerText).toLong()
                            ),
                            OakListItem(
                                title = TextConfig(OakText(R.string.cfem_total), null),
                                value = ValueConfig(OakText(totalAverage.toCurrency())),
                                itemId = Objects.hash(OakListItem::class.java, R.string.cfem_total, headerText).toLong(),
                            ),
                        )

                        // When no category resolved, the spacing, the sub-header and the rows are
                        // all skipped, leaving only the header, the divider, the total row and the
                        // closing space.
                        if (averageItems.any()) {
                            items += listOf(
                                OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
                                OakSubHeaderItem(
                                    itemId = Objects.hash(
                                        OakSubHeaderItem::class.java,
                                        fragment.subHeaderText,
                                        headerText,
                                    ).toLong(),
                                    text = fragment.subHeaderText,
                                )
                            )
                            // zip pairs each row with the divider at the same index. Both lists
                            // have the same length, so nothing is cut off. For example, rows A and
                            // B give A, divider 0, B, divider 1.
                            items += averageItems.zip(dividers) { list, divider ->
                                listOf(list, divider) }.flatten()
                        }

                        items += OakSpaceItem(spacingSize = OakSpacingSize.QUAD)

                        fragment.update(items, true)
                    }
                }
            }
            // Kind 11 acts only on Success. When both withSavings and withoutSavings are non-null
            // it draws the triple bar chart. Otherwise it draws a single series, choosing expenses
            // first, then incomes, then savings.
            11 -> {
                val fragment = target as YearlyBarChartSection
                val withSavings = fragment.withSavings
                val withSavingsData = value as ManagedViewState
                if (withSavingsData is ManagedViewState.Success) {
                    val withoutSavings = fragment.withoutSavings
                    val viewModel = fragment.viewModel
                    if (withSavings != null && withoutSavings != null) {
                        val expenses = viewModel.expenses
                        val incomes = viewModel.incomes
                        val savings = viewModel.savings
                        // The triple chart needs all three series to be non-empty. If any of them
                        // is null or empty, this branch updates nothing and the section keeps its
                        // current items.
                        if (!expenses.isNullOrEmpty() && !incomes.isNullOrEmpty() && !savings.isNullOrEmpty()) {
                            // Keep the chart's current scroll position when it is already shown
                            var highlightedPeriod = viewModel.highestVisibleXValue
                            if (fragment.a() > 0) {
                                val tripleBarChartItem = fragment.getItem(0) as? TripleBarChartItem
                                if (tripleBarChartItem != null) {
                                    highlightedPeriod = tripleBarChartItem.chart?.lowestVisibleX
                                        ?: Float.MAX_VALUE
                                }
                            }

                            // Signs are wired as written: expenses take signForSavings, savings
                            // take withoutSavings and incomes take withSavings. Changing any of
                            // these changes how that series is drawn.
                            val newItem = TripleBarChartItem(
                                highestVisibleXValue = highlightedPeriod,
                                expensesViewData = BarChartValues(
                                    sign = fragment.signForSavings,
                                    longName = ResourcesUtil.getString(R.string.expenses_section),
                                    barChartValueData = expenses,
                                ),
                                savingsViewData = BarChartValues(
                                    sign = withoutSavings,
                                    longName = ResourcesUtil.getString(R.string.savings_label),
                                    barChartValueData = savings,
                                ),
                                incomesViewData = BarChartValues(
                                    sign = withSavings,
                                    longName = ResourcesUtil.getString(R.string.income_section),
                                    barChartValueData = incomes,
                                ),
                                onStartMonthSelected = fragment.onStartMonthSelected,
                                setupChart = fragment.setupChart,
                            )
                            fragment.update(listOf(newItem, OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)), true)
                            // The stored value is cleared after one use. A later rebuild therefore
                            // takes the position from the chart already shown, or passes null if
                            // none is shown.
                            viewModel.highestVisibleXValue = null
                        }
                    } else {
                        // Single-series path. Expenses are drawn with their total negated, so an
                        // expensesTotal of 500.0 becomes -500.0. Incomes and savings later keep
                        // their totals as they are.
                        val expenses = viewModel.expenses
                        if (!expenses.isNullOrEmpty()) {
                            val withoutSavingsExpenses = viewModel.expenses
                            val withoutSavingsExpensesTotal = viewModel.expensesTotal
                            if (withoutSavingsExpenses != null && withoutSavingsExpensesTotal != null) {
                                fragment.updateItems(
                                    -withoutSavingsExpensesTotal,
                                    withoutSavingsExpenses,
                                )
                            }
                        } else {
                            val incomes = viewModel.incomes
                            if (!incomes.isNullOrEmpty()) {
                                val withoutSavingsIncomes = viewModel.incomes
                                val withoutSavingsIncomesTotal = viewModel.incomesTotal
                                if (withoutSavingsIncomes != null && withoutSavingsIncomesTotal != null) {
                                    fragment.updateItems(
                                        withoutSavingsIncomesTotal,
                                        withoutSavingsIncomes,
                                    )
                                }
                            } else {
                                // Reached when both expenses and incomes are null or empty.
                                // Savings are drawn whenever both the list and its total are
                                // non-null, which here still allows an empty savings list.
                                val withSavingsSavings = viewModel.savings
                                val withSavingsSavingsTotal = viewModel.savingsTotal
                                if (withSavingsSavings != null && withSavingsSavingsTotal != null) {
                                    fragment.updateItems(
                                        withSavingsSavingsTotal,
                                        withSavingsSavings,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Kind 12 uses the emission only as a trigger for the section to rebuild its own items
            // from its own state.
            12 -> {
                val fragment = target as YearlySubCategoryAverageSection
                fragment.updateItems()
            }
            // Kind 13 acts only on a true value. It removes the StartPageSession timestamps 7 and
            // 9, calls j on the nav controller, and then sets a result under extraRequestKey with
            // extraIsExpenseSettingsDirty set to true. A false value does nothing.
            13 -> {
                val fragment = target as IncomePeriodSettingsFragment
                val isDirty = value as Boolean
                if (isDirty) {
                    StartPageSession.removeTimestamp(7)
                    StartPageSession.removeTimestamp(9)
                    fragment.findNavController().j()
                    // This is the Fragment extension setFragmentResult, which sets the result on
                    // the fragment's parent fragment manager. Any listener for extraRequestKey
                    // must be registered there.
                    fragment.setFragmentResult(
                        "extraRequestKey",
                        bundleOf("extraIsExpenseSettingsDirty" to true),
                    )
                }
            }
            // Kind 14 mirrors kind 13 but removes only timestamp 7. It picks the fragment manager
            // by hideNavigationBar: the activity's supportFragmentManager when true, the parent
            // fragment manager otherwise. A listener registered on the other manager never sees
            // the result.
            14 -> {
                val fragment = target as SmallPurchasesSettingsFragment
                val isDirty = value as Boolean
                if (isDirty) {
                    StartPageSession.removeTimestamp(7)
                    NavHostFragment.findNavController(fragment).j()
                    val fragmentManager = if (fragment.args.hideNavigationBar) {
                        fragment.requireActivity().supportFragmentManager
                    } else {
                        fragment.parentFragmentManager
                    }

                    fragmentManager.setFragmentResult(
                        "extraRequestKey",
                        bundleOf("extraIsExpenseSettingsDirty" to true),
                    )
                }
            }
            // Kind 15 calls replace and returns when the section turns invisible and no last
            // search response is cached. In every other case, including a visible value, the
            // section's F is called.
            15 -> {
                val fragment = target as SearchHistorySection
                val isVisible = value as Boolean
                if (!isVisible) {
                    // A null at any link of the dataCache chain counts as having no cached
                    // response.
                    if (fragment.dataCache?.requestCache?.searchRequest?.lastResponse == null) {
                        fragment.replace()
                        return
                    }
                }
                fragment.F()
            }
            // Kind 16 ignores the emitted value and rebuilds from the repository's current
            // fundTransfersLiveData value. The sub-header and the description are always added,
            // followed by either the empty text or a funds header with one row per transfer.
            16 -> {
                val fragment = target as FundTransfersFragment
                val items = mutableListOf<Item<*>>()

                val fundTransferResponse = fragment.repository.fundTransfersLiveData.value
                val fundTransfers = fundTransferResponse?.content

                items += OakSubHeaderItem(
                    text = OakText(fragment.repository.requestTitle),
                )

                items += OakCopyTextItem(
                    text = OakText(fragment.repository.requestDescription),
                    configuration = OakCopyTextConfig(typography = OakCopyTypography.C2),
                )

                // A null response, null content and an empty list all lead to the same empty
                // message.
                if (fundTransfers.isNullOrEmpty()) {
                    items += OakCopyTextItem(
                        text = OakText(R.string.sni_portfolio_holding_fund_transfers_empty),
                    )
                } else {
                    items += OakHeaderItem(R.string.sni_generic_label_funds)

                    items += fundTransfers.map { fundTransfer ->
                        OakListItem(
                            title = TextConfig(OakText(fundTransfer.fromAccountName), null),
                            subTitle = TextConfig(OakText(fundTransfer.toAccountName), null),
                            value = ValueConfig(OakText(fundTransfer.originalCurrencyAmount)),
                            onClickAction = FundTransferClickAction(fragment, fundTransfer),
                        )
                    }
                }

                fragment.adapter.Y(items)
            }
            // Kind 17: a true value only sets shouldUpdateContent. The disclaimer is built on the
            // first false value that arrives after that. A false value before any true does
            // nothing.
            17 -> {
                val fragment = target as DisclaimerSection
                val isVisible = value as Boolean
                if (isVisible) {
                    fragment.shouldUpdateContent = true
                } else if (!isVisible && fragment.shouldUpdateContent) {
                    fragment.visibilityLiveData.m(fragment.visibilityObserver)
                    // The third paragraph is read through the application context and styled with
                    // makeStylableText using the current AppLocale.locale. The other paragraphs
                    // stay plain resource ids.
                    val applicationContext = ApplicationContext.context
                    val disclaimerItems = listOf<Item<*>>(
                        OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
                        // Title
                        OakCopyTextItem(
                            text = OakText(R.string.market_data_disclaimer_title),
                            configuration = OakCopyTextConfig(typography = OakCopyTypography.C3),
                        ),
                        // Paragraph 1
                        OakExplanationCopyItem(
                            text = OakText(R.string.market_data_disclaimer_first_paragraph),
                        ),
                        // Paragraph 2
                        OakExplanationCopyItem(
                            text = OakText(R.string.market_data_disclaimer_second_paragraph),
                        ),
                        // Paragraph 3, styled
                        OakExplanationCopyItem(
                            text = OakText(
                                applicationContext
                                    .getString(R.string.market_data_disclaimer_third_paragraph)
                                    .makeStylableText(AppLocale.locale)
                            ),
                        ),
                        // Navigate button
                        OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            label = OakText(R.string.market_data_disclaimer_link_button),
                            onClickAction = fragment.navigateToMarketSpecification,
                        ),
                        // Open price list button
                        OakLinkItem(
                            linkType = OakLink.LinkType.EXTERNAL,
                            label = OakText(R.string.market_data_disclaimer_price_list_link_button),
                            onClickAction = fragment.openPriceList,
                        ),
                        // Recommendation link button
                        OakLinkItem(
                            linkType = OakLink.LinkType.EXTERNAL,
                            label = OakText(R.string.market_data_disclaimer_recommendation_link_text),
                            onClickAction = fragment.openRecommendationLink,
                        ),
                    )

                    fragment.update(disclaimerItems, true)
                }
            }
            // Kind 18 brings the chip group in line with the received tags without clearing it.
            // Chips whose text is not among the remaining names are removed, and names with no
            // matching chip are added. A null response or a null tag list leaves the chips
            // untouched.
            18 -> {
                val fragment = target as TagsFragment
                val tagsResponse = value as TagsResponse?
                if (tagsResponse != null) {
                    tagsResponse.tags?.let { tags ->
                        val tagList = tags.map { it.name }
                        fragment.binding?.let { binding ->
                            val chipGroup = binding.tagsChipGroup
                            // subtract yields a set, so duplicate names collapse and names already
                            // in viewModel.addedTag drop out. For example, tags [a, b, a] with
                            // addedTag [b] give [a].
                            val newTagsDistinct = tagList.subtract(fragment.viewModel.addedTag).toList()
                            // The list of chips to remove is built with toList before any view is
                            // removed. Chips for names in addedTag are removed too, because those
                            // names were subtracted above.
                            val tagsToRemove = chipGroup.oakChips()
                                .filter { it.text.toString() !in newTagsDistinct }.toList()
                            // Tags and chips are matched by the chip's displayed text, so a chip
                            // and a tag with the same name count as the same tag.
                            val tagsToAdd = newTagsDistinct
                                .filterNot { newTag ->
                                    chipGroup.oakChips()
                                        .any { it.text.toString() == newTag }
                                }

                            tagsToRemove.forEach { chipGroup.removeView(it) }
                            tagsToAdd.forEach { fragment.addTag(it) }
                            // The title is hidden when the chip group has no child views left
                            // after the removals and additions.
                            binding.tagsTitle.visibility = if (chipGroup.childCount > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
            }
            // Kind 19 builds one row per tag. A null tag list gives an empty list, which is still
            // passed to the adapter, while a null response changes nothing.
            19 -> {
                val fragment = target as TagsOverviewFragment
                val response = value as TagsOverviewResponse?
                if (response != null) {
                    val items = response.tags
                        ?.map { tag ->
                            OakListItem(
                                itemId = Objects.hash(
                                    tag.name,
                                    tag.summary?.transactionCount ?: 0,
                                    tag.summary?.amount,
                                ).toLong(),
                                title = TextConfig(OakText(tag.name), null),
                                subTitle = TextConfig(
                                    OakText(
                                        fragment.resources.getQuantityString(
                                            R.plurals.tags_overview_tag_number_of_transactions,
                                            tag.summary?.transactionCount ?: 1,
                                            tag.summary?.transactionCount ?: 1,
                                        ),
                                    ),
                                    null,
                                ),
                                value = ValueConfig(
                                    OakText(tag.summary?.amount?.value.toString()),
                                ),
                            )
                        }
                        ?: listOf()

                    fragment.adapter.update(items, true)
                }
            }
            // Kind 20 switches the cases section to either the ongoing or the closed cases section
            // and fills it with the state's items. Any type other than ONGOING is treated as
            // closed. Only the ongoing view sends a TrackAndTraceAnalytics start event, built from
            // the same items.
            20 -> {
                val fragment = target as CustomerCasesFragment
                val section = fragment.casesSection
                val casesState = value as CasesState
                if (casesState.casesType == CasesType.ONGOING) {
                    val ongoingCasesSection = fragment.ongoingCasesSection
                    section.replaceContent(ongoingCasesSection)
                    fragment.showCases(ongoingCasesSection, casesState.items)
                    val products = analyticsProducts(casesState.items)
                    TrackAndTraceAnalytics.track(TrackAndTraceAnalyticsStep.Start(products))
                } else {
                    val closedCasesSection = fragment.closedCasesSection
                    section.replaceContent(closedCasesSection)
                    fragment.showCases(closedCasesSection, casesState.items)
                }
            }
            // Kind 21 passes the raw value to updateAccountSections, which expects an
            // AccountsResponse or null.
            21 -> {
                this.updateAccountSections(value)
            }
            // Kind 22 maps the settings request state to the loading indicator, which only Loading
            // shows. Success builds swidgets from the enabled widgets and messages. Error still
            // builds swidgets from the error's enabledWidgets and shows one operational message
            // with the settings error text.
            22 -> {
                val fragment = target as StartPageSwidgetsFragment
                val value = value as SettingsRequestViewState
                // when is used here as an expression without an else branch, so it only compiles
                // while it covers every SettingsRequestViewState subtype. A new subtype must be
                // handled here.
                val isLoading = when (value) {
                    is SettingsRequestViewState.Loading -> true
                    is SettingsRequestViewState.Success -> {
                        val viewEnabledSettings =
                            value.viewEnabledSettings
                        fragment.populateAdapter(
                            fragment.createSwidgets(
                                viewEnabledSettings.widgets,
                                viewEnabledSettings.messages,
                            )
                        )
                        false
                    }
                    is SettingsRequestViewState.Error -> {
                        fragment.populateAdapter(fragment.createSwidgets(value.error.enabledWidgets))
                        fragment.showOperationalMessages(
                            mutableListOf(
                                OperationalMessage(
                                    "",
                                    fragment.getString(
                                        R.string.start_page_settings_error_message
                                    ),
                                )
                            )
                        )
                        false
                    }
                }

                // showLoading runs after the adapter has been populated, so on Success or Error
                // the list is filled before loading is turned off.
                fragment.showLoading(isLoading)
            }
            // Kind 23 never reads the emitted value and only uses the emission to trigger execute
            // on the swidget.
            23 -> {
                val fragment = target as AccountsSwidget
                fragment.execute()
            }
            // Kind 24 shows the feedback item only for an explicit true. Both false and null call
            // the swidget's F.
            24 -> {
                val fragment = target as CustomerFeedbackSwidget
                val isVisible = value as Boolean?
                if (isVisible == true) {
                    fragment.replace(CustomerFeedbackItem(fragment.customerFeedbackWidgetListener))
                } else {
                    fragment.F()
                }
            }
            // Kind 25 never reads the emitted value. The swidget's own shouldRetry flag decides
            // whether retryReplace or execute runs, and both are called with false.
            25 -> {
                val fragment = target as EasyBudgetSwidget
                if (fragment.shouldRetry) {
                    fragment.retryReplace(false)
                } else {
                    fragment.execute(false)
                }
            }
            else -> {
                // Every kind outside 0 to 25 lands here, negative numbers included, so any other
                // kind has its target treated as a TransactionsSwidget. The choice between
                // retrying and a normal run again rests on shouldRetry.
                val fragment = target as TransactionsSwidget
                if (fragment.shouldRetry) {
                    fragment.retryReplace()
                } else {
                    fragment.execute()
                }
            }
        }
        // :noformat end
    }

    /**
     * Finds the account whose accountId matches the transaction's account, builds either an
     * aggregated-account section or a normal one, and gives footerSection a list holding just that
     * section. A null response, a missing match or a null transaction all lead to the normal
     * branch with null account fields.
     */
    private fun updateAccountSections(value: Any?) {
        val fragment = target as TransactionDetailsFragment
        // Only the first matching account is used. With no transaction or no details the target id
        // is null, and that only matches an account whose accountId is null.
        val account = (value as AccountsResponse?)?.accounts
            ?.firstOrNull { it.accountId == fragment.args.transaction?.details?.accountId }
        val isTransfer = fragment.args.transaction.isTransfer()
        val section: Section
        // A null account makes account?.type null, which takes the else branch.
        when (account?.type) {
            Type.AGGREGATED_PLUS_ACCOUNT -> {
                // Reaching this branch already means account is non-null. checkNotNull is needed
                // because the compiler does not smart-cast from account?.type.
                checkNotNull(account)
                section = AggregatedAccountSection()
                // Row order is bank, name, optional clearing number, account number and available
                // amount.
                val information = arrayListOf(
                    OakDenseListItem(
                        OakText(R.string.transaction_details_account_bank),
                        OakText(account.bankName),
                    ),
                    OakDenseListItem(
                        OakText(R.string.generic_account_info_name),
                        OakText(account.name),
                    ),
                )
                val clearingNumber = account.clearingNumber
                if (clearingNumber != null) {
                    information.add(
                        OakDenseListItem(
                            OakText(R.string.generic_account_info_clearingnumber),
                            OakText(clearingNumber),
                        )
                    )
                }
                information.add(
                    OakDenseListItem(
                        OakText(R.string.generic_account_info_accountnumber),
                        OakText(account.accountNumber),
                    )
                )
                information.add(
                    OakDenseListItem(
                        OakText(R.string.transaction_details_account_available_amount),
                        OakText(account.balanceAvailableAmount),
                    )
                )
                section.E(
                    OakExplanationCopyItem(
                        text = OakText(
                            ResourcesUtil.getFormattedString(
                                R.string.transaction_details_account_last_updated_with_date,
                                account.lastUpdated,
                            )
                        ),
                    )
                )
                section.update(listOf(HeaderSection(isTransfer, information)), true)
            }
            else -> {
                // The normal branch always adds the name, account number, available amount and
                // phone number rows, with null text when the account is missing. Only the clearing
                // number row needs a real account that has a clearing number.
                val transaction = fragment.args.transaction
                section = NormalAccountSection()
                val information = arrayListOf(
                    OakDenseListItem(
                        OakText(R.string.generic_account_info_name),
                        OakText(account?.name),
                    ),
                )
                if (account != null) {
                    val clearingNumber = account.clearingNumber
                    if (clearingNumber != null) {
                        information.add(
                            OakDenseListItem(
                                OakText(R.string.generic_account_info_clearingnumber),
                                OakText(clearingNumber),
                            )
                        )
                    }
                }
                information.add(
                    OakDenseListItem(
                        OakText(R.string.generic_account_info_accountnumber),
                        OakText(account?.accountNumber),
                    )
                )
                information.add(
                    OakDenseListItem(
                        OakText(R.string.transaction_details_available_amount),
                        OakText(account?.balanceAvailableAmount),
                    )
                )
                // For a transfer the phone number comes from recipientNumber. Otherwise it comes
                // from the Swish info, which may be null.
                val phoneNumber = if (transaction.isTransfer()) {
                    transaction.recipientNumber()
                } else {
                    transaction?.details?.swishInfo?.phoneNumber
                }
                information.add(
                    OakDenseListItem(
                        OakText(R.string.transaction_details_swish_phone_number),
                        OakText(phoneNumber),
                    )
                )
                val headerSection = HeaderSection(isTransfer, information)

                val swishSection: SwishSection?
                if (transaction.isVerifiedSwish()) {
                    swishSection = SwishSection()
                    val nameItem = OakDenseListItem(
                        OakText(R.string.generic_name),
                        OakText(
                            if (isTransfer) {
                                transaction?.details?.swishInfo?.name
                            } else {
                                transaction.senderInfo()
                            }
                        ),
                    )
                    val phoneNumberItem = OakDenseListItem(
                        OakText(R.string.transaction_details_swish_phone_number),
                        OakText(if (isTransfer) transaction.recipientNumber() else transaction.senderInfo()),
                    )
                    val messageTitle = OakText(R.string.generic_message)
                    val message = transaction?.details?.swishInfo?.message
                    swishSection.update(
                        listOf(
                            HeaderSection(
                                isTransfer,
                                listOf(
                                    nameItem,
                                    phoneNumberItem,
                                    OakDenseListItem(messageTitle, OakText(message)),
                                ),
                            ),
                        ),
                        true,
                    )
                } else {
                    swishSection = null
                }
                // listOfNotNull drops the Swish section when it is null, leaving only the header
                // section.
                section.update(listOfNotNull(headerSection, swishSection), true)
            }
        }
        fragment.footerSection.update(listOf(section), true)
    }
}
