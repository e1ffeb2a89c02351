package se.belleto.calritix.lib.accessibility.screenreader

/**
 * The kind of number a content description reads out, and so the label spoken before it.
 */
enum class AccessibilityPrefix {
    BANKGIRO,
    PLUSGIRO,
    LOAN_NUMBER,
    MONETARY_VALUE,
    ACCOUNT_NUMBER,
    CLEARING_AND_ACCOUNT_NUMBER,
    CLEARING_NUMBER,
    OCR,
    INTEREST_DISCOUNT,
    INTEREST_RATE,
    AMOUNT,
    CARD_NUMBER,
    PERSONAL_IDENTITY_NUMBER,
    COORDINATION_NUMBER
}
