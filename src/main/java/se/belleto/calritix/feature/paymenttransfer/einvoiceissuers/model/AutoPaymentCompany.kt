package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A company the customer gets e-invoices from whose e-invoices can be paid automatically (none are yet). */
@Parcelize
data class AutoPaymentCompany(
    val id: String,
    val name: String? = null,
) : Parcelable
