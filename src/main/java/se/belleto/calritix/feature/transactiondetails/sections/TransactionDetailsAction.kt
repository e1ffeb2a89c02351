package se.belleto.calritix.feature.transactiondetails.sections

import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Transaction

/** What the category and tags sections of the details ask of their screen. */
sealed class TransactionDetailsAction {
    /** Put the transaction in another category (the category tree). */
    data class ChangeCategory(val category: Category?) : TransactionDetailsAction()

    /** Keep the category the bank chose. */
    data class ConfirmCategory(val category: Category?) : TransactionDetailsAction()

    /** Add or change the transaction's tags. */
    data class EditTags(val transaction: Transaction?) : TransactionDetailsAction()
}
