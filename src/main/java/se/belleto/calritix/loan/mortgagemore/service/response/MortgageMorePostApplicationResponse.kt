package se.belleto.calritix.loan.mortgagemore.service.response

import se.belleto.calritix.loan.mortgagemore.model.Accommodation
import se.belleto.calritix.loan.mortgagemore.model.Applicant
import se.belleto.calritix.loan.mortgagemore.model.CarDetail
import se.belleto.calritix.loan.mortgagemore.model.Credit
import se.belleto.calritix.loan.mortgagemore.model.Loan

/**
 * The application as the bank has put it together from the steps' answers, to be checked before it is sent: the
 * [loanAmount] applied for, the applicants (each with [Applicant.customerNumber] their personal number), the children,
 * the home to borrow more on ([selectedAccommodation]) and the others, the cars, the loans added ([otherLoans]) and
 * the applicants' other credits at the bank ([internalOtherCredits]).
 */
data class MortgageMorePostApplicationResponse(
    val loanAmount: Long? = null,
    val mainApplicant: Applicant? = null,
    val coApplicant: Applicant? = null,
    val nbrChildren: Int? = null,
    val childSupport: String? = null,
    val selectedAccommodation: Accommodation? = null,
    val otherAccommodations: List<Accommodation>? = null,
    val carDetails: List<CarDetail>? = null,
    val otherLoans: List<Loan>? = null,
    val internalOtherCredits: List<Credit>? = null,
)
