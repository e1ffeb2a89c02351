package se.belleto.calritix.feature.paymenttransfer.einvoices.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.HttpMethod

/** Where the invoice [documentId] of an e-invoice is shown: the page at [strippedUrl], asked for with [method] and the [ticket]. */
@Parcelize
data class GetEInvoiceResponse(
    val documentId: String? = null,
    val strippedUrl: String? = null,
    val ticket: String? = null,
    val method: HttpMethod? = null,
) : Parcelable
