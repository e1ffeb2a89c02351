package se.belleto.calritix.oldstartpage.transactions

import android.view.View
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.swidgets.SwidgetAction

/**
 * The click of a transaction row: a pending transaction gets a note, any other opens its details;
 * [kind] tells the categorised row (0) from the plain one (1), both answered alike.
 */
internal class ActionCallback(
    private val transaction: Transaction?,
    private val action: SwidgetAction?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val transaction = transaction ?: return
        if (transaction.isPending) {
            action?.clickListener?.showPendingTransactionPopup()
        } else {
            action?.clickListener?.showTransactionDetailsScreen(transaction)
        }
    }
}
