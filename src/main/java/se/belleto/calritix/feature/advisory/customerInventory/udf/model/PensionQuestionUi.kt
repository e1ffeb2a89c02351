package se.belleto.calritix.feature.advisory.customerInventory.udf.model

/** A pension step: its [type] and its answers ([NationalPension] for the national step). */
internal data class PensionQuestionUi(
    val type: PensionQuestionUiType,
    val pensionData: Any?
)

/** The national pension's amounts, one [PensionUi] each (income pension, premium pension). */
internal data class NationalPension(val items: List<PensionUi>)

/** An amount of a pension: [value] as typed or kept ("-" while none is given, "-1.0" when it can't be read). */
internal data class PensionUi(
    val id: String,
    val type: PensionUiType,
    val value: String
)
