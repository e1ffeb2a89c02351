package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount

/** The account list's arguments: the accounts to choose from and the id of the one chosen before. */
data class AccountListFragmentArgs(
    val selectableAccounts: Array<AvailableAccount>? = null,
    val currentAccountId: String? = null,
) : NavArgs {

    /** The account chosen before, of [selectableAccounts]. */
    val lastSelectedAccount: AvailableAccount?
        get() = selectableAccounts?.firstOrNull { it.id == currentAccountId }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountListFragmentArgs {
            bundle.classLoader = AccountListFragmentArgs::class.java.classLoader
            return AccountListFragmentArgs(
                bundle.getParcelableArray("selectableAccounts")?.map { it as AvailableAccount }?.toTypedArray(),
                bundle.getString("currentAccountId"),
            )
        }
    }
}
