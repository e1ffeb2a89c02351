package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.common.model.ExistingLoanType

/**
 * A loan or credit of the customer's at the bank (on a home, or of [productCategory]): its [name], the [amount] owed,
 * and its account ([clearingNumber], [agreementId]).
 */
@Parcelize
data class Credit(
    val id: String? = null,
    val name: String? = null,
    val amount: Amount? = null,
    val clearingNumber: String? = null,
    val agreementId: String? = null,
    val productCategory: ExistingLoanType? = null,
) : Parcelable {
    /** The amount as the bank formats it (kronor with separators). */
    @Parcelize
    data class Amount(val value: String? = null) : Parcelable {
        fun formatted() = value

        fun asString() = value
    }
}
