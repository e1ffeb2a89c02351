package se.belleto.calritix.feature.insurancehealthdeclarations.model

/** A condition the customer tells the insurer about, with its own questions; [disclosureStatus] CONFIRMED once all are answered. */
data class Disclosure(
    val disclosureName: String = "",
    val disclosureStatus: Status? = null,
    val isTriggeredDisclosure: Boolean = false,
    val disclosureQuestions: List<DisclosureQuestion> = emptyList(),
) {
    enum class Status { CONFIRMED, UNCONFIRMED }
}
