package se.belleto.calritix.feature.engagementmanager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMBaseFlexSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMIncomeSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMLargestFlexBaseSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMPieChartSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMSavingsSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMSmallPurchasesSection
import se.belleto.calritix.feature.engagementmanager.adapter.section.EMTagsSection
import se.belleto.calritix.feature.engagementmanager.model.EMLandingPageTransactionsViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMDisplayMonthViewModel
import se.belleto.calritix.feature.transactions.category.viewmodel.EMSettingsViewModel
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree

private const val START_HANDLED = "startHandled"
private const val TAG_ACTIVITY = "se.belleto.calritix.feature.transactions.tags.TagTransactionsActivity"

/**
 * The home's content once the bank is ready and the category tree is loaded: first, once, where the start page sent
 * the customer (the small purchases' limit, the small purchases, a budget's category); else the bank's current month:
 * its expenses by category, fixed and flexible costs, small purchases, income, savings and tags, each leading to its
 * transactions.
 */
fun EMHomeFragment.refreshContent() {
    val landing = landingViewModel()
    val displayMonth = ViewModelProvider(this)[EMDisplayMonthViewModel::class.java]
    val arguments = requireArguments()
    if (!arguments.getBoolean(START_HANDLED) && hasStartDestination()) {
        // The start page's places open at the bank's current month, known once the month is loaded.
        landing.viewState.observe(viewLifecycleOwner) { state ->
            if (state is ManagedViewState.Success && !arguments.getBoolean(START_HANDLED)) {
                arguments.putBoolean(START_HANDLED, true)
                openStartDestination(landing.calendar)
            }
        }
        landing.load(displayMonth)
        return
    }
    arguments.putBoolean(START_HANDLED, true)
    requireActivity().setTitle(R.string.engagementmanager_title)
    val settings = ViewModelProvider(this)[EMSettingsViewModel::class.java]
    if (adapter.itemCount == 0) {
        adapter.update(
            listOf(
                EMPieChartSection(viewLifecycleOwner, landing, ::openCategory, ::openAllCategories, ::openAllTransactions),
                EMBaseFlexSection(viewLifecycleOwner, landing, ContinueClickListener(this), { openBaseFlex(false, it) }, { openBaseFlex(true, it) }),
                EMLargestFlexBaseSection(viewLifecycleOwner, landing, ::openCategory),
                EMSmallPurchasesSection(
                    viewLifecycleOwner, displayMonth, landing, settings,
                    { openChangeSmallPurchase(settings.amountLiveData.value ?: 0) },
                    ::openSmallPurchases,
                    getString(R.string.start_page_small_purchases_title),
                ),
                EMIncomeSection(viewLifecycleOwner, landing) { openCategory(INCOME, landing.incomeTotal, getString(R.string.income_section)) },
                EMSavingsSection(viewLifecycleOwner, landing) { openCategory(OWN_TRANSFERS, landing.savingsTotal, getString(R.string.savings_section)) },
                EMTagsSection(viewLifecycleOwner, landing, ::openAllTags, ::openTag),
            )
        )
        // The sections follow this view; a new view of the home makes them anew.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = adapter.clear()
        })
    }
    settings.load()
    landing.load(displayMonth)
}

private const val INCOME = 1

/** What is put on the savings accounts is moved there from the customer's own accounts. */
private const val OWN_TRANSFERS = 212

/** The month the home shows, shared with the lists it opens. */
private fun EMHomeFragment.landingViewModel(): EMLandingPageTransactionsViewModel =
    ViewModelProvider(requireActivity())[EMLandingPageTransactionsViewModel::class.java]

private fun EMHomeFragment.hasStartDestination(): Boolean =
    args.showSmallPurchasesSettings || args.isSmallPurchases || args.categoryId != -1

/**
 * Where `EMActivity`'s intent sent the customer, at the bank's current month [month]; the list's total is that month's
 * (the swidgets' amount may be of other months: the small purchases' older card sums the six months before).
 */
private fun EMHomeFragment.openStartDestination(month: Calendar) {
    val landing = landingViewModel()
    when {
        args.showSmallPurchasesSettings -> findNavController().navigate(
            NavGraphEngagementManagerDirections.ActionExternalToChangeSmallPurchase(args.smallPurchaseKey.orEmpty(), args.smallPurchaseLimit)
        )
        args.isSmallPurchases -> findNavController().navigate(
            NavGraphEngagementManagerDirections.create(
                displayMonth = month,
                analyticsId = "expense-control/small-purchases",
                toolbarText = getString(R.string.start_page_small_purchase_short_title),
                totalValue = (-landing.currentTotal).toString(),
                isSmallPurchase = true,
            )
        )
        else -> findNavController().navigate(
            NavGraphEngagementManagerDirections.create(
                displayMonth = month,
                analyticsId = "expense-control/category",
                categoryIds = intArrayOf(args.categoryId),
                categoryId = args.categoryId,
                toolbarText = MenigaCategoryTree.get(args.categoryId)?.name,
                totalValue = landing.transactions.filter { it.categorizationDetails?.category?.categoryId in categoryAndChildren(args.categoryId) }
                    .sumOf { it.amount?.value ?: 0.0 }.toString(),
            )
        )
    }
}

private fun categoryAndChildren(id: Int): List<Int> = listOf(id) + MenigaCategoryTree.get(id)?.children.orEmpty().map { it.id }

/** The month's transactions of a main category [categoryId] (and its subcategories), titled [title] (its name). */
private fun EMHomeFragment.openCategory(categoryId: Int, total: Double, title: String? = MenigaCategoryTree.get(categoryId)?.name) {
    findNavController().navigate(
        NavGraphEngagementManagerDirections.create(
            displayMonth = landingViewModel().calendar,
            analyticsId = "expense-control/category",
            categoryIds = intArrayOf(categoryId),
            categoryId = categoryId,
            toolbarText = title,
            totalValue = total.toString(),
        )
    )
}

/** All the month's expenses, largest category first: its transactions by category. */
private fun EMHomeFragment.openAllCategories() {
    val landing = landingViewModel()
    findNavController().navigate(
        NavGraphEngagementManagerDirections.create(
            displayMonth = landing.calendar,
            analyticsId = "expense-control/categories",
            categoryIds = landing.summaryItems.map { it.categoryId }.toIntArray(),
            toolbarText = getString(R.string.cfem_all_categories),
            totalValue = landing.totalAmount.toString(),
        )
    )
}

/** All the month's transactions. */
private fun EMHomeFragment.openAllTransactions() {
    findNavController().navigate(
        NavGraphEngagementManagerDirections.create(
            displayMonth = landingViewModel().calendar,
            analyticsId = "expense-control/transactions",
            toolbarText = getString(R.string.cfem_show_transactions),
            totalValue = null,
        )
    )
}

/** The month's fixed ([base]) or flexible costs: the transactions of those categories. */
private fun EMHomeFragment.openBaseFlex(base: Boolean, total: Double) {
    val ids = MenigaCategoryTree.categories.flatMap { main -> listOf(main) + main.children.orEmpty() }
        .filter { category ->
            val main = MenigaCategoryTree.categories.firstOrNull { it.id == category.id || it.children.orEmpty().any { c -> c.id == category.id } }
            (category.isFixedExpenses || main?.isFixedExpenses == true) == base && main?.id !in listOf(INCOME, 210, 212)
        }
        .map { it.id }
    findNavController().navigate(
        NavGraphEngagementManagerDirections.create(
            displayMonth = landingViewModel().calendar,
            analyticsId = if (base) "expense-control/base" else "expense-control/flex",
            categoryIds = ids.toIntArray(),
            toolbarText = getString(if (base) R.string.engagement_manager_base_title else R.string.engagement_manager_flex_title),
            totalValue = total.toString(),
        )
    )
}

/** The small purchases of the month [month] began. */
private fun EMHomeFragment.openSmallPurchases(month: Calendar, total: Double) {
    findNavController().navigate(
        NavGraphEngagementManagerDirections.create(
            displayMonth = month,
            analyticsId = "expense-control/small-purchases",
            toolbarText = getString(R.string.start_page_small_purchase_short_title),
            totalValue = (-total).toString(),
            isSmallPurchase = true,
        )
    )
}

private fun EMHomeFragment.openChangeSmallPurchase(limit: Int) {
    findNavController().navigate(NavGraphEngagementManagerDirections.ActionGlobalToChangeSmallPurchase("", limit))
}

/** The tag's own screen: its transactions, renaming and removing it. */
private fun EMHomeFragment.openTag(tag: String) {
    startActivity(Navigator.createIntent(requireContext(), TAG_ACTIVITY).putExtra("extraTag", tag))
}

/** All the customer's tags. */
private fun EMHomeFragment.openAllTags() {
    startActivity(Navigator.createIntent(requireContext(), TAG_ACTIVITY))
}
