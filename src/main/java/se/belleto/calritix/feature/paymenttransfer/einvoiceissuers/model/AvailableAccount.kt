package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An account the bank lets pay e-invoices automatically. */
@Parcelize
data class AvailableAccount(
    val id: String,
    val name: String? = null,
    val accountNumber: String? = null,
) : Parcelable
