package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers

/** The kind of giro number of an e-invoice company, as the bank names it ([type]). */
enum class AccountType(val type: String) {
    BG("BG"),
    PG("PG"),
}
