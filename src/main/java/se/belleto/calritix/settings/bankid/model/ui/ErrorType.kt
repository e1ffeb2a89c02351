package se.belleto.calritix.settings.bankid.model.ui

/** Why a BankID order can't go on, as its error screen tells it. */
enum class ErrorType {
    YOUTH_CUSTOMER_TOO_OLD,
    TOO_MANY_BANK_IDS,
    BANK_ID_APP_NOT_INSTALLED,
    NETWORK_ERROR,
    GENERIC,
}
