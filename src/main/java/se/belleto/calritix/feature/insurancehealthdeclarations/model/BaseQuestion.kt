package se.belleto.calritix.feature.insurancehealthdeclarations.model

import se.belleto.calritix.feature.insurancehealthdeclarations.api.model.UnansweredDisclosureQuestionRes

/**
 * One health question of the declaration (a step of the questionnaire): the customer's [answerValue] ("TRUE" or
 * "FALSE") and, for a yes, the [disclosures] the insurer asks about, taken from [disclosureSource]; [unanswered] the
 * disclosure questions the bank still misses.
 */
data class BaseQuestion(
    val questionCode: String = "",
    val questionTitle: String = "",
    val questionText: String = "",
    val questionHelp: String = "",
    val answerValue: String? = null,
    val disclosureSource: DisclosureSource? = null,
    val disclosures: List<Disclosure> = emptyList(),
    val disclosurePickList: List<String> = emptyList(),
    val unanswered: List<UnansweredDisclosureQuestionRes> = emptyList(),
) {
    /** Where a yes's disclosures come from: given by the insurer, searched for or picked from [disclosurePickList]. */
    enum class DisclosureSource { SPECIFIED, SEARCH, PICKLIST }
}
