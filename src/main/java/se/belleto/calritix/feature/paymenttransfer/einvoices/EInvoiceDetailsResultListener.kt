package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.BundleCompat
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.lib.payment.model.AccountInfo
import se.belleto.calritix.lib.payment.model.BaseInfoAccount

/**
 * The answers the e-invoice details hear, by [case]: 0 the account chosen in the picker (an [AccountInfo]),
 * 1 the removal asked ("Ta bort"), 2 the help page and 3 the invoice, each opened in another app once agreed.
 */
internal class EInvoiceDetailsResultListener(
    private val fragment: EInvoiceDetailsFragment,
    private val case: Int,
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        if (case == 0) {
            val account = BundleCompat.getParcelable(result, requestKey, AccountInfo::class.java)?.getRecipient()
            (account as? BaseInfoAccount)?.let { fragment.getViewModel().fromAccount = it }
            return
        }
        if (result.getDialogResult().clickType != AlertDialogFragment.ClickType.POSITIVE) return
        when (case) {
            1 -> fragment.getViewModel().deleteEInvoice()
            2 -> open(fragment.getString(se.sparbankerna.calritix.R.string.ptr_e_invoice_help_url))
            else -> fragment.getViewModel().documentResponse.value?.strippedUrl?.let { open(it) }
        }
    }

    private fun open(url: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
