package se.belleto.calritix.paymenttransfer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency

/**
 * A transaction of an account's history: its date, description and payment reference, its amount
 * ([formattedAmount] when it comes as text only), an amount in a foreign currency and the extra
 * card it was paid with; [details] are the booking's details where the bank gave them (a corporate account's
 * transactions).
 */
@Parcelize
data class Transaction(
    val date: String? = null,
    val description: String? = null,
    val paymentReference: String? = null,
    val amount: AmountCurrency? = null,
    val formattedAmount: String? = null,
    val foreignAmount: AmountCurrency? = null,
    val extraCard: String? = null,
    val details: TransactionDetails? = null,
) : Parcelable

/** A booking's details: its accounting, transaction and value dates, the bank's and the payer's references, the message. */
@Parcelize
data class TransactionDetails(
    val accountingDate: String? = null,
    val transactionDate: String? = null,
    val valueDate: String? = null,
    val bankReference: String? = null,
    val reference: String? = null,
    val message: String? = null,
) : Parcelable
