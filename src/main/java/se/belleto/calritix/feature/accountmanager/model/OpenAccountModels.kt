package se.belleto.calritix.feature.accountmanager.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Links

/**
 * An account of the customer as the open-account and extension flows list it: where money comes
 * from or goes to, or a fixed-rate account that may be extended ([expirationDate], the day its
 * binding ends).
 */
@Parcelize
data class Account(
    val id: String? = null,
    val name: String? = null,
    val fullyFormattedNumber: String? = null,
    val balance: Balance? = null,
    val expirationDate: String? = null,
) : Parcelable

/** An account's balance as shown ([amount], e.g. "24 350,75 kr") and as a number. */
@Parcelize
data class Balance(val amount: String? = null, val unformattedAmount: Double? = null) : Parcelable

/** A binding period the bank offers: [months] long, at [rate] (e.g. "2.75"), ending [dueDate] (yyyy-MM-dd). */
@Parcelize
data class InterestFixingPeriod(
    val id: String? = null,
    val months: Int? = null,
    val rate: String? = null,
    val dueDate: String? = null,
) : Parcelable

/** The terms a new account is opened on. */
data class TermDetails(val optionalTerms: OptionalTerms? = null)

/**
 * The bank's offer of an account of binding periods: the [periods] to choose from, the [accounts] money
 * may come from or go to, and the terms.
 */
data class FixedRateOffer(
    val periods: List<InterestFixingPeriod>? = null,
    val accounts: List<Account>? = null,
    val terms: OptionalTerms? = null,
)

/** An opening or extension registered at the bank, waiting to be signed through its links' "sign". */
data class OpenSavingsAccountResponse(val id: String? = null, val terms: OptionalTerms? = null, val links: Links? = null)

/** How a signed opening ended: [status] "SUCCESS" with the new [account], else the bank's [message]. */
data class RegisterAccountResponse(val status: String? = null, val message: String? = null, val account: Account? = null)
