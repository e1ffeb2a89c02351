package se.belleto.calritix.loan.mortgage.model

/** What may be changed in a loan's terms now: the rate's fixing, a renewal of the loan, or an update of its terms. */
enum class ChangeType { FIXING, RENEWAL, UPDATE }
