package se.belleto.calritix.lib.payment.invoice.scanner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An invoice as the invoice scanner hands it back ([accountType] "BGACCOUNT" or "PGACCOUNT"). */
@Parcelize
data class Invoice(
    val accountNumber: String?,
    val accountType: String?,
    val amount: String?,
    val ocr: String?,
    val message: String?,
    val dueDate: String?,
    val scannedMethod: String?,
) : Parcelable
