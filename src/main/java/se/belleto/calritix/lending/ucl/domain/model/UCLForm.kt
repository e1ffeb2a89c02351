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
    val identityNumber: String? = null,
    val phoneNumber: String? = null,
    val employment: Employment = Employment(),
    val employer: String? = null,
    val monthlyIncome: Int = 0,
    val maritalStatus: MaritalStatus? = null,
) : Parcelable

/** The applicant's kind of employment; [UCLInfoAboutYouViewModel] tells which of them name an employer. */
enum class EmploymentType { PERMANENT, TEMPORARY, SELF_EMPLOYED, RETIRED, STUDENT, UNEMPLOYED }

/** An employment as the bank lists it: its kind and the text shown for it. */
@Parcelize
data class Employment(val id: EmploymentType? = null, val displayText: String? = null) : Parcelable

enum class MaritalStatusType { SINGLE, MARRIED, COHABITING }

/** A marital status as the bank lists it. */
@Parcelize
data class MaritalStatus(val id: MaritalStatusType? = null, val displayText: String? = null) : Parcelable

/** The unsecured loan application as the steps of the flow fill it in. */
@Parcelize
data class UCLForm(
    val sendNinToBasware: Boolean = false,
    val firstName: String? = null,
    val lastName: String? = null,
    val loanAmount: Int? = null,
    val repaymentYears: Int? = null,
    val mainResidence: UCLResidence? = null,
    val additionalResidences: List<UCLResidence> = emptyList(),
    val cars: List<UCLCarCost> = emptyList(),
    val otherLoans: List<UCLOtherLoanAndCredit> = emptyList(),
    val coApplicant: UCLCoApplicant? = null,
    val phoneNumber: String? = null,
    val employment: Employment? = null,
    val employer: String? = null,
    val income: Int? = null,
    val maritalStatus: MaritalStatus? = null,
    val numberOfChildren: Int = 0,
    val childIncome: Int? = null,
    /** The applicant's national identity number; the session's when not given. */
    val ssn: String? = null,
    val borrowPurpose: BorrowPurpose? = null,
    /** False for a loan through a union ([union] names it). */
    val isPrivate: Boolean? = true,
    val union: String? = null,
    /** The applicant's credits at the bank, each marked when the new loan redeems it. */
    val existingCredits: List<UCLExistingCredits> = emptyList(),
) : Parcelable

/** What the loan is for, as the bank lists it. */
@Parcelize
data class BorrowPurpose(val id: String? = null, val displayText: String? = null) : Parcelable
