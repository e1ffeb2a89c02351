package se.belleto.calritix.oldstartpage.smallpurchases.service.model

/** Whether the customer follows their small purchases, and if so the month's [SmallPurchasesDetails]. */
sealed class SmallPurchasesState {
    object OptedOut : SmallPurchasesState()

    class OptedIn(private val details: SmallPurchasesDetails) : SmallPurchasesState() {
        fun details() = details
    }
}

/**
 * The month's small purchases, under the names the swidget reads them by: [monthName] the month,
 * [spentAmount] the limit under which a purchase counts as small, [previousAmount] what was spent in such
 * purchases in the six months before, [limitAmount] their monthly average, [history] those six months
 * ("2025-04"), oldest first.
 */
data class SmallPurchasesDetails(
    private val monthName: String,
    private val spentAmount: Int,
    private val previousAmount: Double,
    private val limitAmount: Int,
    private val history: List<String>,
) {
    fun monthName() = monthName
    fun spentAmount() = spentAmount
    fun previousAmount() = previousAmount
    fun limitAmount() = limitAmount
    fun history() = history
}
