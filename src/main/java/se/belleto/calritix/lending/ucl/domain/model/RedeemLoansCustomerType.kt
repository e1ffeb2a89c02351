package se.belleto.calritix.lending.ucl.domain.model

/** Where the applicant banks, which decides what loans of theirs can be redeemed. */
enum class RedeemLoansCustomerType {
    BELLETO_CUSTOMER,
    INTERNAL_SAVINGS_BANKS_CUSTOMER,
    OTHER_BANK_CUSTOMER,
}
