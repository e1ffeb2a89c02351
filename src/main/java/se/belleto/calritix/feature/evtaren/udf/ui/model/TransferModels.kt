package se.belleto.calritix.feature.evtaren.udf.ui.model

/**
 * The kinds of investment account that holdings move between: investment savings (ISK) or a general (custody) account,
 * by the name a picker shows; NONE, with no name, before one is chosen.
 */
enum class AccountType(val presentableName: String) { ISK("Investeringssparkonto"), GIA("Värdepappersdepå"), NONE("") }

/** A bank or fund distributor that holdings can be moved from. */
data class ExternalDistributorItem(val distributorName: String)

/** An investment account of the customer that holdings can move from or to. */
data class TransferAccount(
    val id: String,
    val name: String,
    val accountNumber: String,
    val accountType: AccountType,
    val availableAmount: Double = 0.0
) {
    val fullyFormattedNumber: String get() = accountNumber
}

/** A fund to move: [percent] of the holding [holdingId]. */
data class FundTransfer(val holdingId: String, val fundName: String, val percent: Double)

/**
 * What a confirmation dialog tells of a move: whether the account closes, the funds moved and sold, the money, and for a
 * move from another distributor its bank and account there and the customer's account moved to.
 */
data class ConfirmDialogDetails(
    val closeAccount: Boolean? = null,
    val transfers: List<FundTransfer>? = null,
    val sellTransfers: List<FundTransfer>? = null,
    val cashTransfer: Double = 0.0,
    val bankName: String? = null,
    val externalInvestmentAccount: String? = null,
    val investmentAccountName: String? = null,
    val investmentAccount: String? = null
)
