package se.belleto.calritix.lending.ucl.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How a car of the applicants is held. */
enum class UCLCarCostType {
    OWNED,
    LEASED,
}

/** A car of the applicants and, for a leased car, its monthly fee. */
@Parcelize
data class UCLCarCost(
    val type: UCLCarCostType? = null,
    val cost: Double? = null,
) : Parcelable

/** The co-applicant of the application. */
@Parcelize
data class UCLCoApplicant(
    val firstName: String? = null,
    val lastName: String? = null,
) : Parcelable

/** The unsecured loan application as the steps of the flow fill it in. */
@Parcelize
data class UCLForm(
    val sendNinToBasware: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val loanAmount: Int? = null,
    val repaymentYears: Int? = null,
    val additionalResidences: List<UCLResidence> = emptyList(),
    val cars: List<UCLCarCost> = emptyList(),
    val otherLoans: List<UCLOtherLoanAndCredit> = emptyList(),
    val coApplicant: UCLCoApplicant? = null,
) : Parcelable
