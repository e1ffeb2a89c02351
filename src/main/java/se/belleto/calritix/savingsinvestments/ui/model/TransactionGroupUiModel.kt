package se.belleto.calritix.savingsinvestments.ui.model

/** Transactions shown together: those of one answer of the bank. */
data class TransactionGroupUiModel(
    val transactions: List<TransactionUiModel>,
)
