package se.belleto.calritix.feature.edocument.service

/**
 * A group of documents in the customer's e-document settings: sent by post too ([distributedByMail]) or only
 * digitally; a group with [distributionSettingsAgreements] is set agreement by agreement.
 */
data class DocumentGroupDetails(
    val id: String? = null,
    val groupName: String? = null,
    val distributedByMail: Boolean? = null,
    val distributionSettingsAgreements: List<DocumentSubGroupDetails>? = null,
)

/** An agreement of a [DocumentGroupDetails] (e.g. one loan) with its own setting. */
data class DocumentSubGroupDetails(
    val id: String? = null,
    val productName: String? = null,
    val agreementId: String? = null,
    val distributedByMail: Boolean? = null,
)

/** The bank's answer with the customer's (or a related person's) settings. */
data class EDocumentSettingsResponse(val documentGroups: List<DocumentGroupDetails>? = null)

/** A group's or an agreement's new setting. */
data class DistributionSettingRequest(val distributedByMail: Boolean)
