package se.belleto.calritix.feature.transactions.transactiondetails.sections

import android.content.Intent
import se.belleto.calritix.feature.transactions.category.CategoryTreeCategorizeActivity
import se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsPrivateFragment
import se.belleto.calritix.feature.transactions.transactiondetails.viewmodel.TransactionDetailsViewModel
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/** The category row of a transaction's details: opens the category tree to put [transaction] in another category. */
internal class RecategorizeObserver(
    private val fragment: TransactionDetailsPrivateFragment,
    private val transaction: MenigaTransaction,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        if (kind == 0) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), CategoryTreeCategorizeActivity::class.java)
                    .putExtra(CategoryTreeCategorizeActivity.EXTRA_TRANSACTION, transaction),
                13
            )
        }
    }
}

/** A category the bank has confirmed (kind 0): the details show the transaction as the bank now keeps it. */
internal class RecategorizationResultObserver(
    private val model: TransactionDetailsViewModel,
    private val kind: Int,
) : (MenigaTransaction?) -> Unit {

    override fun invoke(value: MenigaTransaction?) {
        if (kind == 0 && value != null) {
            model.selectedTransaction.value = value
            model.updateTransactions(listOf(value))
        }
    }
}
