package se.belleto.calritix.feature.paymenttransfer.form.model

/** The bank call a payment screen waits to make (again, after a login or a network error). */
enum class PaymentApiOperation {
    NONE,
    BASE_INFO,
    REGISTER_PAYMENT_TRANSFER,
    INVOICE_SCAN,
    GET_TRANSACTION_DETAILS,
    EDIT_TRANSACTION_DETAILS,
    DELETE_TRANSACTION,
    GET_E_INVOICE_DETAILS,
}
