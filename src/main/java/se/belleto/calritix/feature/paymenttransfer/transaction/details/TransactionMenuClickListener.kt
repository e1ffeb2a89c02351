package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import kotlin.Pair

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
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
                // The view model normalises the amount; the texts are passed as typed.
                fragment.viewModel.editTransaction(
                    amountEditText.text.toString(),
                    noteToRecipientEditText.text.toString(),
                    noteToSelfEditText.text.toString(),
                    fragment.viewModel.editLink
                )
            }
            true
        }
        R.id.button_delete -> {
            val paymentType: String = fragment.viewModel.transactionData.getPaymentType()
            // Payments and e-invoices share one text, recurring transfers get their own, and any
            // other transfer gets the plain transfer text; the payment check comes first, so a
            // recurring payment still gets the payment text.
            val delete: Pair<Int, Int> = when {
                paymentType == "PAYMENT" || paymentType == "EINVOICE" ->
                    Pair(R.string.ptr_delete_payment_alert_title, R.string.ptr_delete_payment_alert_message)
                fragment.viewModel.isPeriodicDateSelected() ->
                    Pair(
                        R.string.ptr_delete_transaction_alert_title_recurring_transfer,
                        R.string.ptr_delete_transaction_alert_message_recurring_transfer
                    )
                else -> Pair(R.string.ptr_delete_transfer_alert_title, R.string.ptr_delete_transfer_alert_message)
            }
            // The dialog only asks for confirmation, and its result is reported under
            // "transactionDeleteDialogId".
            AlertDialogFragment.newInstance(
                    OakText(delete.first),
                    OakText(delete.second),
                    OakText(R.string.generic_delete),
                    OakText(R.string.generic_cancel),
                    "transactionDeleteDialogId"
            )
                    .show(fragment.parentFragmentManager, "javaClass")
            true
        }
        else -> false
    }
}
