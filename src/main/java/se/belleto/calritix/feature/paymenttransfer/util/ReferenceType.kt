package se.belleto.calritix.feature.paymenttransfer.util

/** What a payment's reference to the recipient is: an OCR number or a free message. */
enum class ReferenceType {
    OCR,
    MESSAGE,
}
