package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

/** The bank's e-invoice issuers found by a search. */
data class EInvoiceIssuerListResponse(val issuers: List<EInvoiceIssuer>?)
