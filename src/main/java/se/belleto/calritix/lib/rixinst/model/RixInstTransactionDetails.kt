package se.belleto.calritix.lib.rixinst.model

/**
 * The details of an instant payment (RIX-INST) as the bank gives them for a transaction: who paid ([debtor]) and
 * who was paid ([creditor]), the payment's ids, its references and message ([remittanceInformation]), its amount
 * and when it was made ([dateAndTime], ISO 8601 in UTC).
 */
data class RixInstTransactionDetails(
    val creditor: Creditor? = null,
    val debtor: Debtor? = null,
    val instructionId: String? = null,
    val endToEndId: String? = null,
    val remittanceInformation: RemittanceInformation? = null,
    val amount: Amount? = null,
    val dateAndTime: String? = null,
) {
    data class Creditor(val creditorAlias: String? = null, val creditorAgent: String? = null)

    data class Debtor(
        val debtorName: String? = null,
        val debtorAlias: String? = null,
        val debtorAgent: String? = null,
        val countryOfResidence: String? = null,
    )

    data class RemittanceInformation(
        val structuredRemittanceInformation: StructuredRemittanceInformation? = null,
        val unstructuredRemittanceInformation: List<String>? = null,
    )

    data class StructuredRemittanceInformation(
        val invoiceNumbers: List<String>? = null,
        val ocrNumbers: List<String>? = null,
    )

    data class Amount(val value: Double? = null, val currency: String? = null)
}

/** The bank's answer for an instant payment's details. */
data class RixInstTransactionDetailsResponse(val details: RixInstTransactionDetails? = null)
