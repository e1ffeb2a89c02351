package se.belleto.calritix.lending.carloan.presentation

import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.loan.common.model.Loan

/** Holds the car loan it was opened with: the partner keeps its details, nothing more is asked of the bank. */
class CarLoanViewModel(loan: Loan) : BaseViewModel<CarLoanState, Nothing>(CarLoanState(loan))
