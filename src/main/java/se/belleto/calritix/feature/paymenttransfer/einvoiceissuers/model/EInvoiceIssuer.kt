package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A company that sends e-invoices: the bank's issuer [id] and its [name]. */
@Parcelize
data class EInvoiceIssuer(
    val id: String,
    val name: String,
) : Parcelable
