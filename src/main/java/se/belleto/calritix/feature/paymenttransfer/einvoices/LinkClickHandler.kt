package se.belleto.calritix.feature.paymenttransfer.einvoices

import se.sparbankerna.calritix.R

/** The links of the e-invoice details, by [case]: 1 the help on when a payment is made. */
internal class LinkClickHandler(
    private val fragment: EInvoiceDetailsFragment,
    private val case: Int,
) : () -> Unit {

    override fun invoke() {
        if (case == 1) {
            android.app.AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.dialog_e_invoice_date_help_title)
                .setMessage(R.string.dialog_e_invoice_date_help_msg)
                .setPositiveButton(R.string.common_dialog_ok_text, null)
                .show()
        }
    }
}
