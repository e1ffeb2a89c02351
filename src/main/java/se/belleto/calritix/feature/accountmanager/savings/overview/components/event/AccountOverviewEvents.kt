package se.belleto.calritix.feature.accountmanager.savings.overview.components.event

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The product an account is opened for, carried through an open-account flow: the product, the name
 * the new account gets, the customer's personal number, the account money is moved to and the
 * product's rates (one, or one for each level of balance, lowest first).
 */
@Parcelize
data class OpenAccountNavArgs(
    val productId: String? = null,
    val productName: String? = null,
    val accountName: String? = null,
    val customerSsn: String? = null,
    val targetAccountId: String? = null,
    val interestRates: List<String> = emptyList(),
) : Parcelable {
    companion object {
        /** [args] with the new account's name [accountName]. */
        fun withAccountName(args: OpenAccountNavArgs, accountName: String): OpenAccountNavArgs = args.copy(accountName = accountName)
    }
}

/** What a product of the savings overview asks for: to open the product, or to read about it. */
sealed class AccountOverviewEvent {
    data class OpenAccount(val productId: String) : AccountOverviewEvent()
    data class ReadMore(val productId: String) : AccountOverviewEvent()
}

/** What the savings overview asks its screen to do once. */
sealed class AccountOverViewSideEffect {
    /** Asks before leaving the app for the page about [productName]. */
    data class OpenAboutPageContinueAlert(val productId: String, val productName: String) : AccountOverViewSideEffect()

    /** Opens the page at [productId] (the page's address, relative to the bank's). */
    data class OpenAboutPage(val productId: String) : AccountOverViewSideEffect()

    /** Starts opening the product of [openAccountPayload]. */
    data class OpenAccount(val openAccountPayload: OpenAccountNavArgs) : AccountOverViewSideEffect()
}
