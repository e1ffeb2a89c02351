package se.belleto.calritix.feature.insurancehealthdeclarations.model

/** A question about a disclosure, answered as [answerType] says (a date to the [dateGranularity] given, one of [options]). */
data class DisclosureQuestion(
    val id: Long = 0,
    val questionText: String = "",
    val answerValue: String? = null,
    val answerType: AnswerType = AnswerType.UNKNOWN,
    val dateGranularity: DateGranularity? = null,
    /** The choices of a SELECTION question (OptionsDialog lists them). */
    val options: List<String> = emptyList(),
) {
    enum class AnswerType { BOOLEAN, DATE, NUMBER, TEXT, SELECTION, UNKNOWN }

    enum class DateGranularity { DAY, MONTH, YEAR }
}
