package se.belleto.calritix.lib.payment.model

/**
 * The customer's payment service as the base info tells it: [NOT_ACTIVATED] may be activated, [ACTIVE] is already,
 * [EXTENDED_BANKID] needs an extended Mobile BankID first; [UNKNOWN] before the bank has said.
 */
enum class Status {
    UNKNOWN,
    NOT_ACTIVATED,
    ACTIVE,
    EXTENDED_BANKID,
}
