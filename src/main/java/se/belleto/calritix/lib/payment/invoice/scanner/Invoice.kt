package se.belleto.calritix.lib.payment.invoice.scanner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An invoice as the invoice scanner reads it and hands it back. While scanning it collects what was read
 * ([ocrText] off the OCR line, [barcodeText] off a code, [amount], the giro number [recipientId] with its giro code
 * [bankName]); the payment form reads the result ([accountNumber], [accountType] "BGACCOUNT" or "PGACCOUNT",
 * [amount], [ocr] or [message], [dueDate], [scannedMethod]).
 */
@Parcelize
data class Invoice(
    val accountNumber: String? = null,
    val accountType: String? = null,
    val amount: String? = null,
    val ocr: String? = null,
    val message: String? = null,
    val dueDate: String? = null,
    val scannedMethod: String? = null,
    val ocrText: String? = null,
    val barcodeText: String? = null,
    val recipient: String? = null,
    val recipientId: String? = null,
    val bankName: String? = null,
    val recipientMau: String? = null,
) : Parcelable
