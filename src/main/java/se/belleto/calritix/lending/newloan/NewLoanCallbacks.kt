package se.belleto.calritix.lending.newloan

import se.belleto.calritix.loan.common.model.NewLoanFilter

/** A tap on the new loan page that concerns the loans of [NewLoanFilter] (a chip, or a card of that kind). */
typealias NewLoanCallback = (NewLoanFilter) -> Unit

/** A tap that starts a loan application (consolidate, commitment). */
typealias ConsolidateLoanListener = () -> Unit
