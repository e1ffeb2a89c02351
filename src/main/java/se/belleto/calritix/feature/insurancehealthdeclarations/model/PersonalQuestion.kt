package se.belleto.calritix.feature.insurancehealthdeclarations.model

/** A question of the declaration's first step (height, weight, smoking). */
data class PersonalQuestion(
    val questionCode: QuestionCode? = null,
    val questionText: String = "",
    val answerValue: String? = null,
    val answerType: AnswerType? = null,
) {
    enum class QuestionCode { HEIGHT, WEIGHT, SMOKER_STATUS }

    enum class AnswerType { NUMBER, BOOLEAN }
}
