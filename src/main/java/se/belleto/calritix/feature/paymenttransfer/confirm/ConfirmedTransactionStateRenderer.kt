/*
 * Renders the payment confirmation from observed values, one renderer per kind. Kind 0 fills the
 * e-invoice tip card from a list of offered subscriptions. Kind 1 rebuilds the tab, title and
 * detail rows from a ConfirmedTransaction. Kind 2 leaves the screen once the flow ends. Each kind
 * casts the value it receives, so it must observe LiveData of the matching type.
 */
package se.belleto.calritix.feature.paymenttransfer.confirm

import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.paymenttransfer.confirm.viewmodel.ConfirmedTransaction
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentConfirmedTransactionOverviewBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription
import se.belleto.calritix.feature.paymenttransfer.extensions.navigateAfterPayment
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel

/**
 * The confirmation's observers; [kind] selects what is rendered: 0 the e-invoice tip, 1 the transaction's
 * overview, 2 the flow's outcome.
 */
class ConfirmedTransactionStateRenderer(
    private val binding: FragmentConfirmedTransactionOverviewBinding,
    private val fragment: ConfirmedTransactionOverviewFragment,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> renderEInvoiceTip(value as List<*>)
            1 -> renderOverview(value as ConfirmedTransaction)
            // Only "Completed" and "Failed" act; any other value, null included, is ignored.
            2 -> when (value) {
                "Completed" -> fragment.navigateAfterPayment(fragment.activityViewModels<PaymentSharedViewModel>().value.entryPoint())
                "Failed" -> fragment.findNavController().popBackStack()
            }
        }
    }

    /** The tip shows when a payee sends e-invoices: its name when it is one. */
    private fun renderEInvoiceTip(subscriptions: List<*>) {
        binding.eInvoiceTipCard.isVisible = subscriptions.isNotEmpty()
        // The texts are set only when the first element is an OfferedEInvoiceSubscription;
        // visibility already follows the list size.
        val first = subscriptions.firstOrNull() as? OfferedEInvoiceSubscription ?: return
        binding.eInvoiceTipCard.setTitleText(fragment.getString(R.string.ptr_confirmation_e_invoice_tip_title))
        // Exactly one subscription names its issuer; two or more get the general text.
        binding.eInvoiceTipCard.setContentText(
            if (subscriptions.size == 1) fragment.getString(R.string.ptr_confirmation_e_invoice_tip_one, first.issuerName)
            else fragment.getString(R.string.ptr_confirmation_e_invoice_tip_several)
        )
    }

    private fun renderOverview(transaction: ConfirmedTransaction) {
        val payment = transaction.type == "PAYMENT"
        val executed = transaction.status == "EXECUTED"
        // Cleared first so a repeated render leaves a single tab.
        binding.tabTransaction.removeAllTabs()
        binding.tabTransaction.addTab(
            binding.tabTransaction.newTab().setText(if (payment) R.string.ptr_confirmation_payment_tab else R.string.ptr_confirmation_transfer_tab)
        )
        // A PAYMENT with status EXECUTED gets the payment-executed title; a TRANSFER with any
        // other status gets transfer-registered.
        binding.confirmationTitle.setText(
            when {
                payment && executed -> R.string.ptr_confirmation_payment_executed
                payment -> R.string.ptr_confirmation_payment_registered
                executed -> R.string.ptr_confirmation_transfer_executed
                else -> R.string.ptr_confirmation_transfer_registered
            }
        )
        // "1234.5" parses and is formatted with two decimals; an unparsable amount shows as given,
        // and null stays null.
        val amount = transaction.amount?.toDoubleOrNull()?.let { Convert.formattedNumberWithTwoDecimals(it) } ?: transaction.amount
        // Four rows always appear; only the reference row is dropped when there is no reference.
        // An OCR reference is labelled as OCR, and any other as a message.
        val rows = listOfNotNull(
            R.string.ptr_confirmation_to to listOfNotNull(transaction.toName, transaction.toAccountNumber).joinToString("\n"),
            R.string.ptr_sum to listOfNotNull(amount, transaction.currency).joinToString(" "),
            R.string.ptr_confirmation_date to transaction.paymentDate,
            R.string.ptr_confirmation_from to transaction.fromAccountName,
            transaction.reference?.let { (if (transaction.referenceType == "OCR") R.string.ptr_ocr else R.string.generic_message) to it },
        )
        // Cleared so a repeated render does not duplicate rows.
        binding.overviewRows.removeAllViews()
        val inflater = LayoutInflater.from(fragment.requireContext())
        rows.forEach { (label, text) ->
            val row = inflater.inflate(R.layout.confirmed_transaction_row, binding.overviewRows, false)
            row.findViewById<TextView>(R.id.confirmed_row_label).setText(label)
            row.findViewById<TextView>(R.id.confirmed_row_value).text = text
            binding.overviewRows.addView(row)
        }
    }
}
