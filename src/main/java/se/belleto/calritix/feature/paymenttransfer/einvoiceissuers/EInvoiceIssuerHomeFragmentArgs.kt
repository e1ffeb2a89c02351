/*
 * Carries the tab the home opens on under the bundle key "tabName". A bundle without that key
 * gives null, as does the default.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

import android.os.Bundle
import androidx.navigation.NavArgs

/** The e-invoice issuers' home's argument: the tab to open on ([PaymentTransferNavigation.EInvoiceTab.tabName]). */
data class EInvoiceIssuerHomeFragmentArgs(val tabName: String? = null) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("tabName", tabName) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EInvoiceIssuerHomeFragmentArgs {
            // The class loader is set before anything is read from the bundle.
            bundle.classLoader = EInvoiceIssuerHomeFragmentArgs::class.java.classLoader
            return EInvoiceIssuerHomeFragmentArgs(bundle.getString("tabName"))
        }
    }
}
