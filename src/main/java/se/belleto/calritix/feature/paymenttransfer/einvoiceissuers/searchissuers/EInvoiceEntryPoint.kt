package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

/** Where the issuer flow was entered, and so where its details screen returns to. */
enum class EInvoiceEntryPoint {
    PAYMENT_CONFIRMATION,
    ISSUER_OVERVIEW,
}
