package se.belleto.calritix.cards.ordernewcard.noteligible

/** Why the bank does not let the customer order a debit card now. */
enum class Reason {
    MAX_DIGITAL_ORDERS,
    NO_VALID_ACCOUNTS,
    INVALID_ADDRESS,
    RESTRICTION_BLOCK,
    SIGNING_ORDER_EXISTS,
    CUSTOMER_PROTECTED_IDENTITY,
    CUSTOMER_MISBEHAVIOUR,
    CUSTOMER_BANK_NO_PRODUCTS_SOLD,
    CUSTOMER_AGE_INVALID,
    CUSTOMER_TYPE_INVALID,
    CUSTOMER_KYC_RED,
    CUSTOMER_KYC_NEED_MORE_INFORMATION
}
