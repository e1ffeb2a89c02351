package se.belleto.calritix.lib.kyclib.model

/**
 * A know-your-customer question: its [id], whether it must be answered, its text and answers. A question
 * asked as a chain names the [nextQuestionId] that follows it; [options] are the choices shown, [meta]
 * how many may be picked. [group] is the set it belongs to (an account type), [isEnabled] whether it is asked
 * now and [isSelected] whether it is answered.
 */
data class KycQuestion(
    val id: String?,
    val isMandatory: Boolean? = null,
    val question: String?,
    val answers: List<Answer>?,
    val type: String? = null,
    val options: List<Answer>? = null,
    val meta: KycQuestionMeta? = null,
    val nextQuestionId: String? = null,
    var isDisplayed: Boolean = false,
    val group: String? = null,
    val info: String? = null,
    val isReadOnly: Boolean = false,
    var isEnabled: Boolean = true,
    var isSelected: Boolean = false
)

/** How a [KycQuestion] is answered: at most [maxAnswers] choices. */
data class KycQuestionMeta(val maxAnswers: Int? = null)
