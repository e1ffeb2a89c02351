package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A loan of the customer's on a home: its [name] and the [amount] owed. */
@Parcelize
data class Credit(val id: String? = null, val name: String? = null, val amount: Amount? = null) : Parcelable {
    @Parcelize
    data class Amount(val value: String? = null) : Parcelable
}
