package se.belleto.calritix.feature.advisory.customerInventory.domian.model

/** Whether a question takes one answer (radio buttons) or several (checkboxes). */
enum class QuestionType {
    SINGLE_CHOICE,
    MULTI_CHOICE,
}

/** One answer the bank offers to a risk question: its [id], sent back when chosen, and its [label]. */
data class RiskQuestionAnswerOptions(val id: String, val label: String)

/** A risk profile question of the bank: its [answers] and the ids of those chosen ([selected], kept by the bank). */
data class RiskQuestion(
    val id: String,
    val text: String,
    val type: QuestionType,
    val answers: List<RiskQuestionAnswerOptions>,
    val selected: List<String> = emptyList(),
)

/** The page before the questions: its [header], the [helpText] of its help link, and [expanded] once it is passed. */
data class RiskIntro(val header: String, val helpText: String, val expanded: Boolean = false)

/** The risk profile's questions as the bank serves them, and the one shown, [step] (from 0). */
data class RiskQuestions(
    val intro: RiskIntro,
    val questionList: List<RiskQuestion>,
    val step: Int = 0,
)

/** The questions answered before the one shown (each needs an answer before the next is shown). */
fun RiskQuestions.answeredCount(): Int = step

/** The question shown, null when there is none. */
val RiskQuestions.currentQuestion: RiskQuestion?
    get() = questionList.getOrNull(step)
