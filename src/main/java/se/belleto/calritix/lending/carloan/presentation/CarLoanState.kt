package se.belleto.calritix.lending.carloan.presentation

import se.belleto.calritix.loan.common.model.Loan

/** The car loan tapped in "Mina lån": its agreement number is its [Loan.account]'s number, as the bank gives it. */
data class CarLoanState(val loan: Loan)
