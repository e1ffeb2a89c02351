package se.belleto.calritix.core.navigation.loans.model

/** The statuses of a loan case ([se.belleto.calritix.loan.common.model.LoanStatus.id]) that the screens tell apart. */
object CaseStatus {
    /** An offer made was not accepted in time. */
    const val LOAN_OFFER_AGED = "LOAN_OFFER_AGED"

    /** An application was not finished in time. */
    const val LOAN_APPLICATION_AGED = "LOAN_APPLICATION_AGED"

    /** A Mortgage More offer was not accepted in time. */
    const val LOAN_OFFER_AGED_MM = "LOAN_OFFER_AGED_MM"
}
