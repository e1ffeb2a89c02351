/*
 * Loads the bank's periods first, then fetches the spending accounts and settings at the same time
 * as the transactions of the first two periods. Only when every call succeeds does it fill the
 * public summary fields, all in one pass through show. Those fields are plain properties that the
 * screen reads once viewState leaves Loading; baseAmount is the only one that is also LiveData.
 * Grouping, the expense test and the fixed-cost test all look categories up in MenigaCategoryTree.
 * If the tree is empty, every transaction resolves to no main category and is summed under
 * UNCATEGORIZED.
 */
package se.belleto.calritix.feature.engagementmanager.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.engagementmanager.service.EngagementManagerService
import se.belleto.calritix.engagementmanager.service.model.tde.SpendingAccount
import se.belleto.calritix.feature.engagementmanager.model.category.CategorySummaryItem
import se.belleto.calritix.feature.engagementmanager.model.category.CategorySummaryPair
import se.belleto.calritix.feature.periodtransactions.model.Period
import se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsService
import se.belleto.calritix.feature.transactions.category.viewmodel.DisplayMonth
import se.belleto.calritix.feature.transactions.category.viewmodel.EMDisplayMonthViewModel
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsService
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree

/**
 * The month the older expense control's home shows, from the bank: its transactions (the bank's current month,
 * [calendar]) and those of the month before, summed as the home's sections show them. An expense is a transaction of a
 * negative amount outside "exclude from budget" (210) and own transfers (212); income a deposit on any other than a
 * savings account, saving one on a savings account. Expense sums are negative.
 */
class EMLandingPageTransactionsViewModel(
    private val periodService: PeriodTransactionsService = createService(PeriodTransactionsService::class.java),
    private val accountService: TransactionDetailsService = createService(TransactionDetailsService::class.java),
    private val settingsService: EngagementManagerService = createService(EngagementManagerService::class.java),
) : ViewModel(), ManagedViewModel {

    /**
     * Set to Loading when load starts, then set once from all the call results together, after the
     * summary fields have been written.
     */
    override val viewState = MutableLiveData<ManagedViewState>()

    /** The fixed costs of the month (negative), for the lists of fixed and flexible costs. */
    val baseAmount = MutableLiveData<Double>()

    /**
     * The current period's raw list, deposits and excluded categories included. It is replaced
     * only by a load that succeeds.
     */
    var transactions: List<Transaction> = emptyList()
        private set
    /**
     * Holds the moment of construction until a load succeeds; after that it is midnight of the
     * first period's fromDate.
     */
    var calendar: Calendar = Calendar.getInstance()
        private set
    /**
     * Returns the same Calendar object as calendar, so a change made through either one is seen by
     * both.
     */
    val periodCalendar: Calendar get() = calendar
    /**
     * The second period's start, or one month before calendar on the same day when the bank
     * returns only one period.
     */
    var previousPeriodStart: Calendar = Calendar.getInstance()
        private set

    /**
     * Sorted by ascending sum. Because expense sums are negative, the category spent most in comes
     * first, and topCategories takes the first three of these.
     */
    var summaryItems: List<CategorySummaryItem> = emptyList()
        private set
    val totalAmount: Double get() = summaryItems.sumOf { it.sum }
    val topCategories: List<CategorySummaryItem> get() = summaryItems.take(3)

    /**
     * Both are negative and split the same expenses that summaryItems groups, so together they
     * come to totalAmount.
     */
    var baseSpending = 0.0
        private set
    var flexSpending = 0.0
        private set
    /**
     * The three largest main categories of each kind. Each is paired with the same main category's
     * sum from the month before, or null where that month had no such expense.
     */
    var largestBaseCategories: List<CategorySummaryPair> = emptyList()
        private set
    var largestFlexCategories: List<CategorySummaryPair> = emptyList()
        private set

    /**
     * The sum of positive transactions on accounts outside the savings-account set; savingsTotal
     * below is the sum of those on accounts inside it.
     */
    var incomeTotal = 0.0
        private set
    /** What is left of the income after the expenses. */
    val totalValue: Double get() = incomeTotal + totalAmount
    var savingsTotal = 0.0
        private set
    /** The number of savings. */
    var transactionCount = 0
        private set

    /**
     * Distinct tags of all the current period's transactions, deposits included, in the order they
     * are first met.
     */
    var tags: List<String> = emptyList()
        private set

    /** The small purchases (spent, positive) and their number, this month and the month before. */
    var currentTotal = 0.0
        /**
         * Worked example with a limit of 100: an expense of -99.5 counts, while one of -100 does
         * not, because the test is strictly below. The totals are negated, so spending of 40 and
         * 60 gives 100.
         */
        private set
    var previousTotal = 0.0
        private set
    var currentCount = 0
        private set
    var previousCount = 0
        private set
    /** Each month's small purchases as a share of the larger of the two. */
    val currentProgress: Float get() = share(currentTotal)
    val previousProgress: Float get() = share(previousTotal)

    /** Loads the bank's current month (and the month before) into [displayMonth]. */
    fun load(displayMonth: EMDisplayMonthViewModel) {
        // Set before the coroutine starts, so the screen shows loading even before the first call
        // suspends.
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // Periods must come first because the transaction calls need their dates. The accounts
            // and settings calls start right after it and run alongside.
            val periods = periodService.getPeriods()
            val accounts = async { accountService.getSpendingAccounts() }
            val settings = async { settingsService.getSettings() }
            // A failed periods call leaves the list empty and current null. In that case show is
            // skipped, but the failure still reaches viewState through results.
            val months = (periods as? RepoResult.Success)?.data?.periods.orEmpty()
            val current = months.getOrNull(0)
            val previous = months.getOrNull(1)
            // These two calls run one after the other. Either is null when the bank has no such
            // period.
            val currentResult = current?.let { periodService.getTransactions(it.fromDate, it.toDate) }
            val previousResult = previous?.let { periodService.getTransactions(it.fromDate, it.toDate) }
            // listOfNotNull drops the result of a period that does not exist, so a missing month
            // before does not fail the load.
            val results = listOfNotNull(periods, accounts.await(), settings.await(), currentResult, previousResult)
            // Without a current period, or with any call failing, every field keeps the values of
            // the last successful load.
            if (current != null && results.all { it is RepoResult.Success }) {
                // The casts cannot fail here, because results.all has just checked that each of
                // these results is a Success.
                val savingsAccounts = (accounts.await() as RepoResult.Success).data.accounts
                    .filter { it.type == SpendingAccount.Type.SAVING_ACCOUNT }.map { it.id }.toSet()
                val limit = (settings.await() as RepoResult.Success).data.smallPurchaseLimit
                calendar = start(current)
                previousPeriodStart = previous?.let(::start) ?: (calendar.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
                // The display month is moved before show fills the fields, so both describe the
                // same period.
                displayMonth.displayMonth = DisplayMonth(calendar)
                show(
                    (currentResult as RepoResult.Success).data.transactions,
                    (previousResult as? RepoResult.Success)?.data?.transactions.orEmpty(),
                    savingsAccounts,
                    limit,
                )
            }
            // Written after show, so observers reacting to the new state read fields that are
            // already filled.
            viewState.value = ResponseViewStateMapper.map(results)
        }
    }

    /**
     * Runs on the main thread, because viewModelScope launches there; baseAmount.value can only be
     * set from it.
     */
    private fun show(now: List<Transaction>, before: List<Transaction>, savingsAccounts: Set<String>, limit: Int) {
        transactions = now
        val expenses = now.filter(::isExpense)
        val expensesBefore = before.filter(::isExpense)
        summaryItems = byMainCategory(expenses)
        val (base, flex) = expenses.partition(::isFixed)
        baseSpending = base.sumOf(::value)
        flexSpending = flex.sumOf(::value)
        baseAmount.value = baseSpending
        // The month before is keyed by main category id, so a category is matched even if its
        // subcategories differ from month to month.
        val lastMonth = byMainCategory(expensesBefore).associateBy { it.categoryId }
        largestBaseCategories = byMainCategory(base).take(3).map { CategorySummaryPair(it, lastMonth[it.categoryId]) }
        largestFlexCategories = byMainCategory(flex).take(3).map { CategorySummaryPair(it, lastMonth[it.categoryId]) }
        // Zero and missing amounts are neither deposits nor expenses, so they reach no total
        // except through transactions and tags.
        val deposits = now.filter { value(it) > 0 }
        val (savings, income) = deposits.partition { it.accountId in savingsAccounts }
        incomeTotal = income.sumOf(::value)
        savingsTotal = savings.sumOf(::value)
        // Counts the savings deposits, not all transactions.
        transactionCount = savings.size
        tags = now.flatMap { it.categorizationDetails?.tags.orEmpty() }.distinct()
        // The Int limit is compared with the spent amount made positive.
        val small = expenses.filter { -value(it) < limit }
        val smallBefore = expensesBefore.filter { -value(it) < limit }
        currentTotal = -small.sumOf(::value)
        previousTotal = -smallBefore.sumOf(::value)
        currentCount = small.size
        previousCount = smallBefore.size
    }

    /**
     * Divides by the larger month, so that month gets 1. With 300 and 200 the shares are 1.0 and
     * about 0.67. When both are zero, both shares are 0, which avoids a division by zero.
     */
    private fun share(total: Double): Float = maxOf(currentTotal, previousTotal).let { if (it == 0.0) 0f else (total / it).toFloat() }

    private fun value(transaction: Transaction): Double = transaction.amount?.value ?: 0.0

    /**
     * Returns the id itself when it is a main category, or the main category that lists it among
     * its direct children. It returns null for a missing id or one found at neither level.
     */
    private fun mainCategoryId(transaction: Transaction): Int? {
        val id = transaction.categorizationDetails?.category?.categoryId
        return MenigaCategoryTree.categories.firstOrNull { main -> main.id == id || main.children.orEmpty().any { it.id == id } }?.id
    }

    private fun isExpense(transaction: Transaction): Boolean = value(transaction) < 0 && mainCategoryId(transaction) !in listOf(210, 212)

    /**
     * A transaction is fixed when its own category or its main category is flagged fixed. A
     * subcategory therefore inherits the flag of its main category.
     */
    private fun isFixed(transaction: Transaction): Boolean {
        val category = MenigaCategoryTree.get(transaction.categorizationDetails?.category?.categoryId)
        val main = MenigaCategoryTree.get(mainCategoryId(transaction))
        return category?.isFixedExpenses == true || main?.isFixedExpenses == true
    }

    /** The expenses by main category, the largest first (uncategorized under 112). */
    private fun byMainCategory(expenses: List<Transaction>): List<CategorySummaryItem> =
        expenses.groupBy { mainCategoryId(it) ?: UNCATEGORIZED }
            .map { (id, list) ->
                CategorySummaryItem(
                    categoryId = id,
                    name = MenigaCategoryTree.get(id)?.name ?: list.first().categorizationDetails?.category?.name.orEmpty(),
                    sum = list.sumOf(::value),
                    isReserved = list.all { it.isPending },
                )
            }
            .sortedBy { it.sum }

    /**
     * Parses fromDate as midnight in the device's time zone; a fromDate not in yyyy-MM-dd form
     * throws.
     */
    private fun start(period: Period): Calendar = Calendar.getInstance().apply {
        time = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(period.fromDate)!!
    }

    private companion object {
        /**
         * The group key for transactions with no resolvable main category. Its name comes from the
         * tree, or else from the first such transaction's own category name.
         */
        const val UNCATEGORIZED = 112
    }
}
