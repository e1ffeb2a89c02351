package se.belleto.calritix.loan.common.model

/** A type of loan as a picker lists it: its [id] and the [label] shown. */
data class LoanType(val id: ExistingLoanType, val label: String) {
    override fun toString() = label
}
