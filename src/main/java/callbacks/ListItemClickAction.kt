package callbacks

import se.belleto.calritix.paymenttransfer.directdebit.model.DirectDebit
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.paymenttransfer.directdebit.view.PaymentDirectDebitViewModel

/**
 * A tap on a direct debit list's row, by [kind]: 15 a payee found ([first] the view model, [second] the payee),
 * 16 a mandate ([first] the mandate, [second] the view model).
 */
class ListItemClickAction(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            15 -> (first as PaymentDirectDebitViewModel).onRecipientSelected(second as Recipient)
            else -> (second as PaymentDirectDebitViewModel).mandateClickListener?.invoke(first as DirectDebit)
        }
    }
}
