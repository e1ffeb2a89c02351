package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A company the customer gets e-invoices from, as the bank lists it: its giro number ([accountType]
 * "BG" or "PG"), since when, how its e-invoices are paid and, with an automatic payment, the account
 * they are paid from ([linkedAccount]) and on which day.
 */
@Parcelize
data class EInvoicePayee(
    val id: String,
    val name: String? = null,
    val startDate: String? = null,
    val accountNumber: String? = null,
    val accountType: String? = null,
    val giroAccountName: String? = null,
    val paymentMethod: String? = null,
    val linkedAccount: String? = null,
    val autoPaymentDate: String? = null,
) : Parcelable
