package se.belleto.calritix.lending.ucl.data.model.entity

/** Who redeems the credits at other lenders that a new loan is to redeem: the bank, or the customer; none to redeem. */
enum class RedemptionOfExternalCredits { BANK, CUSTOMER, NO_BANK }
