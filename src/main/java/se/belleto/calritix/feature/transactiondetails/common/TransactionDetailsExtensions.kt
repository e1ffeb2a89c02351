package se.belleto.calritix.feature.transactiondetails.common

import se.belleto.calritix.core.datamodels.transactions.Transaction

/** Money that left the account: a negative amount. */
fun Transaction?.isWithdrawal(): Boolean = (this?.amount?.value ?: 0.0) < 0

/** A Swish payment, sent or received: it carries its Swish details. */
fun Transaction?.isSwish(): Boolean = this?.details?.swishInfo != null

/** What a received Swish payment was for: its message, else the transaction's title. */
fun Transaction?.paymentTitle(): String? = this?.details?.swishInfo?.message ?: this?.title

/** Whom a sent Swish payment went to: the recipient's name, else the number. */
fun Transaction?.swishRecipient(): String? = this?.details?.swishInfo?.let { it.name ?: it.phoneNumber }
