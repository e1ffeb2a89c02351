package se.belleto.calritix.loan.mortgagemore.fragment.step3

import se.belleto.calritix.loan.mortgagemore.model.Loan

/** Who of the applicants ([applicant], [coApplicant]: first names) borrows on [loan], e.g. "Anna och Erik". */
fun buildLoanTitle(loan: Loan, applicant: String, coApplicant: String): String = listOfNotNull(
    applicant.takeIf { loan.isMainApplicantBorrower != false && it.isNotEmpty() },
    coApplicant.takeIf { loan.isCoApplicantBorrower == true && it.isNotEmpty() },
).joinToString(" och ")
