package se.belleto.calritix.feature.paymenttransfer.futurepayment

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType

/**
 * The help on a paid e-invoice's invoice: how it is shown, with a way to show it ([onNavAction] with
 * [EInvoiceOpenType.BROWSER], which asks before leaving the app).
 */
internal class ExternalNavAction(
    private val context: Context,
    layoutInflater: LayoutInflater,
    private val onNavAction: (EInvoiceOpenType) -> Unit,
) : () -> Unit {

    override fun invoke() {
        AlertDialog.Builder(context)
            .setTitle(R.string.generic_show_einvoice_help_title)
            .setMessage(R.string.ptr_show_einvoice_help_message)
            .setPositiveButton(R.string.ptr_show_invoice) { _, _ -> onNavAction(EInvoiceOpenType.BROWSER) }
            .setNegativeButton(R.string.generic_cancel, null)
            .show()
    }
}
