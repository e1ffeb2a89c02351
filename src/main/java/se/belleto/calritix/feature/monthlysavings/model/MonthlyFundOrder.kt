package se.belleto.calritix.feature.monthlysavings.model

/** A fund of a monthly saving and the kronor of the monthly [amount] it gets; under [minimumAmount] it is in error. */
data class MonthlyFundOrder(
    val fundId: String,
    val name: String,
    val amount: Double,
    val minimumAmount: Double = 0.0,
) {
    val hasMinimumAmountError: Boolean get() = amount < minimumAmount
}
