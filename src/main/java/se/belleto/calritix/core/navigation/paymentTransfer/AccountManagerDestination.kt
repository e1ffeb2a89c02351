package se.belleto.calritix.core.navigation.paymentTransfer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The screen the account screens open on, carried in the extra "extraStartDestination". */
sealed class AccountManagerDestination : Parcelable {

    /** No destination: the account overview opens on its own start screen. */
    @Parcelize
    object None : AccountManagerDestination()

    /** The account overview, or the open-account overview when [showOpenAccountOverview]. */
    @Parcelize
    data class AccountOverview(
        val showOpenAccountOverview: Boolean = false,
        val addNewBank: Boolean = false,
    ) : AccountManagerDestination()

    /** Extending a fixed-rate account. */
    @Parcelize
    object ExtendFixedRateAccount : AccountManagerDestination()

    /** Opening a savings account, at the product [productId] where one is given. */
    @Parcelize
    data class OpenSavingsAccounts(val productId: String? = null) : AccountManagerDestination()
}
