package se.belleto.calritix.loan.mortgagemore.model

/** A lender as a picker lists it: its [id] and the [label] shown. */
data class Lender(val id: LoanLender, val label: String) {
    override fun toString() = label
}
