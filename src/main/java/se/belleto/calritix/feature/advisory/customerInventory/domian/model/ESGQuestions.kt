package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

/** An answer offered to a sustainability question: its [label] and whether it is chosen. */
data class SelectableAnswer(val label: String, val selected: Boolean)

/**
 * A sustainability question, [key] the name of its [ESGQuestionType]: its [label], the key of the answer chosen
 * ([selectedAnswerKey], "<key>_<index>"), the question [text], an [explanation] under the answers, the [infoText] that
 * makes the question a help link, and the [helpText] of the link under it.
 */
data class ESGQuestion(
    val key: String,
    val label: String,
    val selectedAnswerKey: String,
    val text: String,
    val explanation: String,
    val infoText: String,
    val helpText: String,
    val type: QuestionType,
    val answers: List<SelectableAnswer>,
)

/** Whether the questions are begun (the intro passed) and the one shown, [step] (from 0). */
data class ESGQuestionsState(val isStarted: Boolean = false, val step: Int = 0)

/** The sustainability questions in the order asked. */
data class ESGQuestions(val questionList: List<ESGQuestion>, val state: ESGQuestionsState = ESGQuestionsState()) {

    /** The questions asked: the preferences' alone when the customer has none ("Nej", `PREFERENCES_1`), else all. */
    fun steps(): List<ESGQuestion> =
        if (questionList.firstOrNull()?.selectedAnswerKey == NO_PREFERENCES) questionList.take(1) else questionList

    companion object {
        const val NO_PREFERENCES = "PREFERENCES_1"
    }
}

/** The question shown, null when there is none. */
fun currentQuestion(questions: ESGQuestions): ESGQuestion? = questions.steps().getOrNull(questions.state.step)

/** The place of the question shown, from 1. */
fun currentStepIndex(questions: ESGQuestions): Int = questions.state.step + 1

/** A share of sustainable investments the customer asks for (SFDR, taxonomy); [NONE] when she asks for none. */
enum class SustainabilityLevel(@StringRes val text: Int) {
    NONE(R.string.generic_empty),
    LOW(R.string.sni_advisory_data_esg_level_low),
    MEDIUM(R.string.sni_advisory_data_esg_level_medium),
    HIGH(R.string.sni_advisory_data_esg_level_high);

    companion object {
        fun selectableLevels(): List<SustainabilityLevel> = listOf(LOW, MEDIUM, HIGH)
    }
}

/** Whether the customer has sustainability preferences. */
data class ESGPreferences(val selected: Boolean)

/** A negative consequence ([text]) the customer wants to avoid, when [selected]. */
data class PaiAnswer(@StringRes val text: Int, val selected: Boolean)

data class ESGLevel(val level: SustainabilityLevel)

/**
 * The sustainability answers the bank keeps, as the questions read them: the [preferences] ([preferencesAnswer]
 * empty while not answered), the seven negative consequences (pai...), and the SFDR's and the taxonomy's levels.
 */
data class ESGSummary(
    val preferences: ESGPreferences,
    val preferencesAnswer: String,
    val paiFirst: PaiAnswer,
    val paiSecond: PaiAnswer,
    val paiThird: PaiAnswer,
    val paiFourth: PaiAnswer,
    val paiFifth: PaiAnswer,
    val paiSixth: PaiAnswer,
    val paiSeventh: PaiAnswer,
    val sfdr: ESGLevel,
    val taxonomy: ESGLevel,
)
