package se.belleto.calritix.loan.common.model

/** The chips of the new loan page: all loans, or one kind of them. */
enum class NewLoanFilter {
    ALL_LOANS,
    MORTGAGE_COMMITMENT,
    PRIVATE_LOANS,
    CAR_LOANS,
    SUSTAINABLE_LOANS,
}
