package se.belleto.calritix.feature.insurancehealthdeclarations.api.model

/** A disclosure question the bank still misses: the [questionIndex]th question of the disclosure [disclosureName]. */
data class UnansweredDisclosureQuestionRes(
    val disclosureName: String = "",
    val questionIndex: Int = 0,
)
