package se.belleto.calritix.swidgets

import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.oldstartpage.common.BasicAccountItem

/** Clicks on the rows of the start page's swidgets, answered by the page. */
interface SwidgetClickListener {
    fun onAccountClick(account: BasicAccountItem)

    fun showTransactionDetailsScreen(transaction: Transaction)

    fun showPendingTransactionPopup()
}
