package se.belleto.calritix.feature.paymenttransfer.common.model

import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.paymenttransfer.view.ocr.model.OcrValue

/** What an invoice scan read: the payee's giro number ([accountType]), the amount, the reference and the due date. */
data class InvoiceScannedData(
    val accountNumber: String?,
    val amount: String?,
    val accountType: OcrValue.OcrValueType,
    val referenceType: ReferenceType,
    val reference: String?,
    val dueDate: String?,
    val scannedMethod: String?,
)
