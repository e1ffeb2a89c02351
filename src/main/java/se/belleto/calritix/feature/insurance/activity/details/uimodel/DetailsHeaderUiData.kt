package se.belleto.calritix.feature.insurance.activity.details.uimodel

/** The head of an insurance's details: its name, the highlights, and any discounts. */
data class DetailsHeaderUiData(
    val title: String,
    val highlights: DetailsHeaderHighlightsUiData,
    val showHighlightsExpanded: Boolean,
    val discounts: DetailsHeaderDiscountsUiData,
    val showDiscounts: Boolean,
)

/** Who is insured, what it costs and for how long. */
data class DetailsHeaderHighlightsUiData(
    val insuredPersonTitle: String,
    val insuredPersonName: String?,
    val insuredPersonIdDescription: String?,
    val insuredPersonId: String?,
    val costHeaderText: String,
    val payment: String,
    val costText: String?,
    val periodHeaderText: String,
    val automaticallyRenewed: String,
    val periodText: String,
)

/** The discounts of an insurance and what they sum to. */
data class DetailsHeaderDiscountsUiData(
    val totalSum: List<String>,
    val discounts: List<String>,
)
