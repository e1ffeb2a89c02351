package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import kotlin.Pair

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.extensions.normalizeAmount
import se.belleto.calritix.feature.paymenttransfer.extensions.toPaymentSchedule
import se.belleto.calritix.ui.utils.OakText

/**
 * An implementation of the on menu item click listener. Here we will be handling the action on the delete
 * and save menu items.
 */
class TransactionMenuClickListener(val fragment: TransactionOverviewFragment) :
        Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        R.id.button_save -> {
            fragment.binding?.run {
                // The amount is normalised before saving; message and periodic text are passed as
                // typed.
                val amountString = normalizeAmount(amountInputEditText.text.toString())
                val messageString = messageInput.text.toString()
                val periodicString = periodicInput.text.toString()
                // Whether the transaction should also be added to the calendar.
                val calendar = calendarCard.calendar.isChecked
                fragment.viewModel.saveTransaction(amountString, messageString, periodicString, calendar)
            }
            true
        }
        R.id.button_delete -> {
            val paymentType: String = fragment.viewModel.currentTransactionType()
            // Payments and e-invoices share one text, recurring transfers get their own, and any
            // other transfer gets the plain transfer text; the payment check comes first, so a
            // recurring payment still gets the payment text.
            val delete: Pair<Int, Int> = when {
                paymentType == "PAYMENT" || paymentType == "EINVOICE" ->
                    Pair(R.string.ptr_delete_payment_alert_title, R.string.ptr_delete_payment_alert_message)
                toPaymentSchedule(fragment.viewModel.formData.recurrence).field != "NONE" ->
                    Pair(
                        R.string.ptr_delete_transaction_alert_title_recurring_transfer,
                        R.string.ptr_delete_transaction_alert_message_recurring_transfer
                    )
                else -> Pair(R.string.ptr_delete_transfer_alert_title, R.string.ptr_delete_transfer_alert_message)
            }
            // The dialog only asks for confirmation, and its result is reported under
            // "transactionDetailsDialogId".
            AlertDialogFragment.newInstance(
                    OakText(delete.first),
                    OakText(delete.second),
                    OakText(R.string.generic_delete),
                    OakText(R.string.generic_cancel),
                    "transactionDetailsDialogId"
            )
                    .show(fragment.parentFragmentManager, "javaClass")
            true
        }
        else -> false
    }
}
