/*
 * Carries the transaction search's arguments through a Bundle. toBundle stores each one under its
 * property's name, and fromBundle reads them back: the link is required, the account may be
 * absent, and both flags default to true.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.general.model.Account

/**
 * A search of the transactions on [links] (the account's transactions link) of [account], which the
 * customer owns when [isOwnAccount]; [includePending] lists reserved transactions too.
 */
data class TransactionHistorySearchFragmentArgs(
    val links: Link,
    val account: Account?,
    val isOwnAccount: Boolean = true,
    val includePending: Boolean = true,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("links", links)
        putParcelable("account", account)
        putBoolean("isOwnAccount", isOwnAccount)
        putBoolean("includePending", includePending)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransactionHistorySearchFragmentArgs {
            // Set so that the parcelable Link and Account can be rebuilt with the app's classes.
            bundle.classLoader = TransactionHistorySearchFragmentArgs::class.java.classLoader
            // A missing "links" throws IllegalArgumentException with the message below; a missing
            // flag reads as true, matching the constructor's defaults.
            return TransactionHistorySearchFragmentArgs(
                requireNotNull(BundleCompat.getParcelable(bundle, "links", Link::class.java)) { "Argument \"links\" is missing" },
                BundleCompat.getParcelable(bundle, "account", Account::class.java),
                bundle.getBoolean("isOwnAccount", true),
                bundle.getBoolean("includePending", true),
            )
        }
    }
}
