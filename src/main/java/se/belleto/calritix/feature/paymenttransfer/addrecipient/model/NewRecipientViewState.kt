package se.belleto.calritix.feature.paymenttransfer.addrecipient.model

/**
 * The add recipient screen's state: [isLoading] while the bank answers, [validationErrors] the refused fields
 * ("recipientNumber", "recipientName") with their messages, [payeeName] the giro payee found.
 */
data class NewRecipientViewState(
    val isLoading: Boolean,
    val validationErrors: List<Pair<String, String>> = emptyList(),
    val payeeName: String? = null,
)
