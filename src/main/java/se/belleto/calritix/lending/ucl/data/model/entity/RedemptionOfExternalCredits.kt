package se.belleto.calritix.lending.ucl.data.model.entity

/** Who redeems the credits at other lenders that a new loan is to redeem: the bank, or the customer. */
enum class RedemptionOfExternalCredits { BANK, CUSTOMER }
