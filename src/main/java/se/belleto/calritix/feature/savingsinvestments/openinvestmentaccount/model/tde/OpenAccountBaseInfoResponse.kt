package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde

import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/**
 * The base info of the open investment account flow: the application texts of each account type,
 * their prices and the securities services that come with an ISK.
 */
data class OpenAccountBaseInfoResponse(
    val iskApplicationLongText: String? = null,
    val fundApplicationLongText: String? = null,
    val accountPrice: OpenAccountPrice? = null,
    val fundPrice: OpenAccountPrice? = null,
    val securitiesServices: List<SecuritiesService>? = null,
    /** The customer's accounts that fees and tax of the new account may be drawn from. */
    val debitAccounts: List<BaseInfoAccount>? = null,
)

/** The account the customer asks the bank to open: its type, name and debit account. */
data class OpenAccountRequest(val type: String?, val name: String?, val debitAccountId: String?)

/** The account the bank keeps as applied for, with the link of its agreement to sign (`signing`). */
data class SigningOrderCreateAccountResponse(
    val id: String? = null,
    val name: String? = null,
    val accountNumber: String? = null,
    val links: se.belleto.calritix.core.datamodels.Links? = null
)

/** A price as the bank formats it for display, e.g. "0 kr/mån". */
data class OpenAccountPrice(val formattedPrice: String? = null)
