package se.belleto.calritix.oldstartpage.smallpurchases.service.model

/** [SmallPurchasesState] as the newer expense service gives it. */
sealed class SmallPurchasesState2 {
    object OptedOut : SmallPurchasesState2()

    class OptedIn(private val details: SmallPurchasesDetails2) : SmallPurchasesState2() {
        fun details() = details
    }
}

/**
 * The month's small purchases of the newer service: [limitAmount] the limit under which a purchase counts
 * as small, [limit] what was spent in them this month, [history] the monthly average of the months
 * before, [monthName] and [previousAmount] the month and the period of that average as text.
 */
data class SmallPurchasesDetails2(
    private val monthName: String?,
    private val previousAmount: String,
    private val spentAmount: Double?,
    private val limitAmount: Int,
    private val limit: SmallPurchasesAmount,
    private val history: SmallPurchasesAmount,
) {
    fun monthName() = monthName
    fun previousAmount() = previousAmount
    fun spentAmount() = spentAmount
    fun limitAmount() = limitAmount
    fun limit() = limit
    fun history() = history
}

data class SmallPurchasesAmount(private val amount: Double) {
    fun amount() = amount
}
