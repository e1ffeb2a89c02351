package se.belleto.calritix.feature.transactions.extensions

import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.paymenttransfer.model.BaseTransaction

/** Whether the transaction is a Swish payment, sent or received. */
fun BaseTransaction.isSwishTransaction(): Boolean = (this as? MenigaTransaction)?.isSwish == true

/** The Swish number the payment came from. */
fun transactionSwishFrom(transaction: BaseTransaction): String? = (transaction as? MenigaTransaction)?.dataValue("SwishFromNumber")

/** The Swish number the payment went to. */
fun transactionSwishTo(transaction: BaseTransaction): String? = (transaction as? MenigaTransaction)?.dataValue("SwishToNumber")
