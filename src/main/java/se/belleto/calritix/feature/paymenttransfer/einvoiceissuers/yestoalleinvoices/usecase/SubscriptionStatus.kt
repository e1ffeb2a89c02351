package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.usecase

/** The state of "yes to all e-invoices" as the bank names it ([title]): off, on here, or on at another bank. */
enum class SubscriptionStatus(val title: String) {
    NOT_ACTIVE("NONE"),
    YES_TO_ALL("ACTIVE"),
    YES_TO_ALL_OTHER_BANK("OTHER_BANK"),
}
