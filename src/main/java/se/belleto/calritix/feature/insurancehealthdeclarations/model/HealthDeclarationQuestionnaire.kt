package se.belleto.calritix.feature.insurancehealthdeclarations.model

/**
 * The questionnaire of a health declaration as the bank keeps it: the [personalQuestions] (step 1), the health
 * [questions] (a step each), the errand's [status] and, once approved, the signing [orderId].
 */
data class HealthDeclarationQuestionnaire(
    val status: String? = null,
    val orderId: String? = null,
    val personalQuestions: List<PersonalQuestion> = emptyList(),
    val questions: List<BaseQuestion> = emptyList(),
)
