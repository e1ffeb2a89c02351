package se.belleto.calritix.core.navigation.paymentTransfer.recipient

/** The kind of a [RecipientAccount]: [PAYEE] a bankgiro or plusgiro payee, paid rather than transferred to. */
enum class RecipientType {
    PAYEE,
}
