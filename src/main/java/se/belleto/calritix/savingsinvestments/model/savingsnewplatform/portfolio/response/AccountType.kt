package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response

/** The account types that can be opened on the new savings platform. */
enum class AccountType {
    /** An investment savings account (ISK). */
    INVESTMENT_ACCOUNT,

    /** A general investment account. */
    GENERAL_INVESTMENT_ACCOUNT,
}
