package se.belleto.calritix.general.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize

/** An e-invoice the bank has received for the customer: from [issuer], [amount] due [dueDate] (yyyy-MM-dd), paid with [ocr]. */
@Parcelize
data class EInvoice(
    val id: String,
    val issuer: String? = null,
    val amount: BigDecimal? = null,
    val dueDate: String? = null,
    val ocr: String? = null,
) : Parcelable
