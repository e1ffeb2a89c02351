package se.belleto.calritix.feature.paymenttransfer.account.validation

/** Why a pair of accounts can't make a payment: [ISK_ACCOUNT] both are ISK, [TRANSACTION_ACCOUNT] the from account can't pay a payee. */
enum class ValidationErrorType {
    NONE,
    ISK_ACCOUNT,
    TRANSACTION_ACCOUNT,
}
