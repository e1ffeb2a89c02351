package se.belleto.calritix.feature.accountmanager.model.account.history

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.AbstractAccount

/** The account of a summary and the name it is shown under when the account itself has none. */
data class AccountInformation(val account: AbstractAccount?, val accountName: String?)

/** An amount as the bank formatted it (e.g. "24 350,75") and its currency ("SEK"). */
data class AvailableAmount(val amount: String?, val currencyCode: String?)

/** The amounts of an account besides its own balance: what may be used, the balance, what is reserved and the credit. */
data class AccountDetailAmounts(
    val availableAmount: AvailableAmount? = null,
    val balance: AvailableAmount? = null,
    val reservedAmount: AvailableAmount? = null,
    val creditGranted: AvailableAmount? = null,
)

/**
 * The interest of an account: one rate, or a rate for each level the balance reaches (from
 * [interestRateBreakPoint] and [interestRateSecondBreakPoint] on), and the day interest is paid.
 */
data class AccountConditions(
    val depositInterestRate: String? = null,
    val interestRateBreakPoint: String? = null,
    val depositInterestRateSecondLevel: String? = null,
    val interestRateSecondBreakPoint: String? = null,
    val depositInterestRateThirdLevel: String? = null,
    val interestRateDueDate: String? = null,
)

/** The customer's name of an account and the link that renames it (none when it can't be renamed). */
data class AccountNameDetails(val current: String?, val links: AccountNameLinks? = null)

data class AccountNameLinks(val setAccountNameLink: Link? = null)
