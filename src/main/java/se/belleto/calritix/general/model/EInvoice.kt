package se.belleto.calritix.general.model

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Links

/**
 * An e-invoice the bank has received for the customer: from [issuer], [amount] due [dueDate] (yyyy-MM-dd), paid with [ocr];
 * [links] lead to its details and its removal.
 */
@Parcelize
data class EInvoice(
    val id: String,
    val issuer: String? = null,
    val amount: BigDecimal? = null,
    val dueDate: String? = null,
    val ocr: String? = null,
    val links: Links? = null,
) : Parcelable
