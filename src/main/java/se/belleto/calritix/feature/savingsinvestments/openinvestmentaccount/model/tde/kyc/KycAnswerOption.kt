package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc

/**
 * One answer of a KYC question: its label, whether the customer has chosen it, and the extra
 * information that some answers ask for.
 */
data class KycAnswerOption(
    val id: String? = null,
    val label: String? = null,
    var selected: Boolean? = null,
    val additionalInfo: String? = null,
)
