package se.belleto.calritix.loan.mortgagemore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.loan.mortgage.model.AccommodationType

/**
 * A home of the customer's that the bank holds as security: its [name] (the address), [type], the [credits] on
 * it, whether a loan on it is already under way ([ongoingLoanExists]), the co-owner who pledges it too
 * ([coApplicant]) and whether more may be borrowed on it ([mortgageMoreEligible]). Shown by its name in a picker.
 */
@Parcelize
data class Collateral(
    val id: String? = null,
    val name: String? = null,
    val type: AccommodationType? = null,
    val credits: List<Credit>? = null,
    val ongoingLoanExists: Boolean? = null,
    val coApplicant: Applicant? = null,
    val mortgageMoreEligible: Boolean? = null,
) : Parcelable {
    override fun toString(): String = name.orEmpty()
}
