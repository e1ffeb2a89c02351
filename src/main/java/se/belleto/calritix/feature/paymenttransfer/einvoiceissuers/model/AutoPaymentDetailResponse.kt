package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

/** What an automatic payment can be registered for: the [companies] without one, and the [accounts] that can pay. */
data class AutoPaymentDetailResponse(
    val companies: List<AutoPaymentCompany> = emptyList(),
    val accounts: List<AvailableAccount> = emptyList(),
)
