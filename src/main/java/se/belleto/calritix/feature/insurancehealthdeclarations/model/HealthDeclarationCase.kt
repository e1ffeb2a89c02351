package se.belleto.calritix.feature.insurancehealthdeclarations.model

/** An insurance health declaration errand of the bank: what it asks for ([title], [description]) and its [status]. */
data class HealthDeclarationCase(
    val caseId: String? = null,
    val status: String? = null,
    val title: String? = null,
    val description: String? = null,
) {
    /** Where the customer is with the declaration. */
    enum class InsuranceCaseStatus { NEW, OPEN, SIGNED }

    companion object {
        /** The status named [status]; null for a name the app does not know (such as "null"). */
        fun mapFromStringToStatus(status: String): InsuranceCaseStatus? =
            InsuranceCaseStatus.entries.firstOrNull { it.name == status.uppercase() }
    }
}
