package se.belleto.calritix.loan.mortgagemore.service.response

import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgage.model.LegacyEmploymentType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.belleto.calritix.loan.mortgagemore.model.Applicant
import se.belleto.calritix.loan.mortgagemore.model.LoanLender

/**
 * What the application's answers are chosen from ([inputParams]: the employments, marital statuses, home types, types of
 * other loans and their lenders offered) and
 * checked against ([validationRanges]: the monthly income's least and most, kronor).
 */
data class MortgageMoreBaseInfo(val inputParams: InputParams? = null, val validationRanges: ValidationRanges? = null) {
    data class InputParams(
        val employment: List<LegacyEmploymentType>? = null,
        val maritalStatus: List<MaritalStatus>? = null,
        val accommodation: List<AccommodationType>? = null,
        val existingLoanTypes: List<ExistingLoanType>? = null,
        val loanLender: List<LoanLender>? = null,
    )

    data class ValidationRanges(val monthlyIncome: Range? = null)

    data class Range(val min: Long? = null, val max: Long? = null)
}

/** The application's applicants as the bank keeps them, with the children living at home and the child support. */
data class MortgageMoreApplicantsResponse(
    val mainApplicant: Applicant? = null,
    val coApplicant: Applicant? = null,
    val nbrChildren: Int? = null,
    val childSupport: String? = null,
)
