package se.belleto.calritix.lending.moreloandetails

import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** A loan's other details, from the details the bank gave for the loan. */
data class MoreLoanDetailsState(val response: LoanDetailResponse)
