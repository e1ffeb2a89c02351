/*
 * Carries the account summary's single argument through a Bundle under the key
 * "accountDetailsArguments". toBundle writes it for the summary's pages, and fromBundle reads it
 * back for the summary view model's factory, failing when the argument is absent.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.accountmanager.AccountDetailArguments

/** The account summary's argument "accountDetailsArguments": the [account] it shows. */
data class AccountSummaryFragmentArgs(val account: AccountDetailArguments) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putParcelable("accountDetailsArguments", account) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountSummaryFragmentArgs {
            // The class loader is set before reading so that the parcelable can be rebuilt from
            // the app's own classes.
            bundle.classLoader = AccountSummaryFragmentArgs::class.java.classLoader
            return AccountSummaryFragmentArgs(
                requireNotNull(BundleCompat.getParcelable(bundle, "accountDetailsArguments", AccountDetailArguments::class.java)) {
                    "Argument \"accountDetailsArguments\" is missing"
                }
            )
        }
    }
}
