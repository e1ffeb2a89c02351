package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A loan of the customer's on a home: its [name], the [amount] owed, and its account ([clearingNumber], [agreementId]). */
@Parcelize
data class Credit(
    val id: String? = null,
    val name: String? = null,
    val amount: Amount? = null,
    val clearingNumber: String? = null,
    val agreementId: String? = null,
) : Parcelable {
    @Parcelize
    data class Amount(val value: String? = null) : Parcelable
}
