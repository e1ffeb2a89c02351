package se.belleto.calritix.feature.paymenttransfer.futurepayment.model

/** An account as the upcoming payments name it: the account paid from, or the account a transfer goes to. */
data class FuturePaymentAccount(val name: String?, val fullyFormattedNumber: String?)

/** Where an upcoming transfer goes. */
data class FutureTransferDestination(val toAccount: FuturePaymentAccount?)

/**
 * One upcoming payment ([type] "PAYMENT", to its [payee]) or transfer ("TRANSFER", to [transfer]'s account) of the
 * bank's list ([id]): on [transferDate], repeated as [frequency] says ("NONE" when made once), [amount] as shown.
 */
data class FutureTransfer(
    val id: String,
    val type: String,
    val payee: FuturePaymentAccount?,
    val transfer: FutureTransferDestination?,
    val transferDate: String,
    val frequency: String,
    val amount: String,
)

/** The upcoming payments and transfers paid from one [account], and their [total]. */
data class FuturePaymentOverViewData(
    val account: FuturePaymentAccount?,
    val transfers: List<FutureTransfer>,
    val total: String,
)
