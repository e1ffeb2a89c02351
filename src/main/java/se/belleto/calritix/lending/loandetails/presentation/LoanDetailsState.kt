package se.belleto.calritix.lending.loandetails.presentation

import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** The [loan] tapped, and its details once the bank has answered ([response]). */
data class LoanDetailsState(val loan: Loan, val response: LoanDetailResponse? = null)
