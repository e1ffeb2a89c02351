package se.belleto.calritix.feature.savingsinvestments.tde.model

/** The customer's fund account an order goes to or comes from: its number and kind. */
data class FundAccount(
    val fullyFormattedNumber: String? = null,
    val accountType: FundAccountType? = null,
)

/** The kinds of fund account: an investment savings account (ISK) or a fund account of free funds. */
enum class FundAccountType {
    ISK,
    FREE_FUNDS,
}
