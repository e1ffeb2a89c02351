package se.belleto.calritix.paymenttransfer.view.ocr.model

/** A value read off an invoice: which kind it is. */
class OcrValue {
    enum class OcrValueType {
        ACCOUNT_BG,
        ACCOUNT_PG,
    }
}
