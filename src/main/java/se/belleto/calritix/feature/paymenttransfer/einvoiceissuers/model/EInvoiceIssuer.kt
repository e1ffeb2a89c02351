package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A company that sends e-invoices: the bank's issuer [id], its [name] and the link to its details ([info]). */
@Parcelize
data class EInvoiceIssuer(
    val id: String,
    val name: String,
    val info: String? = null,
) : Parcelable
