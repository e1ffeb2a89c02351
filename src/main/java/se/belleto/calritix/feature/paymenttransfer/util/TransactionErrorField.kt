package se.belleto.calritix.feature.paymenttransfer.util

/** A field of a payment or transfer that the bank names in its field errors. */
enum class TransactionErrorField(private val field: String) {
    FROM_ACCOUNT_ID("fromAccountId"),
    FROM_ACCOUNT("fromAccount"),
    TO_ACCOUNT("toAccount"),
    RECIPIENT_ID("recipientId"),
    PAYEE_ID("payeeId"),
    TYPE("type"),
    AMOUNT("amount"),
    DATE("date"),
    NOTE("note"),
    REFERENCE("reference"),
    REFERENCE_TYPE("reference.type"),
    REFERENCE_VALUE("reference.value"),
    TRANSFER_NOTE_TO_RECIPIENT("transferNoteToRecipient");

    /** The name of the field in the bank's error answers. */
    fun getField(): String = field
}
