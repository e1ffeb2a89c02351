package se.belleto.calritix.feature.mykycpage.model

/** The customer's know-your-customer answers: the [areas] they are listed under and the [questions]. */
data class KycAreasResponse(
    val areas: List<KycArea>? = null,
    val questions: List<KycPageQuestion>? = null,
) {
    data class KycArea(val id: String? = null, val title: String? = null)
}
