package se.belleto.calritix.paymenttransfer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.model.AmountCurrency

/**
 * A transaction of an account's history: its date, description and payment reference, its amount
 * ([formattedAmount] when it comes as text only), an amount in a foreign currency and the extra
 * card it was paid with.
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
) : Parcelable
