package se.belleto.calritix.lib.kyclib.model

/** A know-your-customer question: its [id], whether it must be answered, its text and answers. */
data class KycQuestion(
    val id: String?,
    val isMandatory: Boolean?,
    val question: String?,
    val answers: List<Answer>?
)
