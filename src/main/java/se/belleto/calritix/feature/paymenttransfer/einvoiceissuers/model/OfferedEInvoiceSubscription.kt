package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An issuer whose e-invoices the customer can subscribe to: [issuerName], paid to [payeeNumber]. */
@Parcelize
data class OfferedEInvoiceSubscription(
    val issuerId: String,
    val issuerName: String,
    val payeeNumber: String?,
) : Parcelable
