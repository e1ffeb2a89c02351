package se.belleto.calritix.lending.moreloandetails

import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse

/** Holds the loan's details it was opened with; nothing more is asked of the bank. */
class MoreLoanDetailsViewModel(response: LoanDetailResponse) :
    BaseViewModel<MoreLoanDetailsState, Any>(MoreLoanDetailsState(response))
