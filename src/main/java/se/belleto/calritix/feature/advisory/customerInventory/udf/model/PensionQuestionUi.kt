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

/**
 * The occupational pension's answers: the earned amount and the salary exchange per month ([items], "-" while none),
 * the collective agreement, and whether the customer exchanges salary for pension.
 */
internal data class OccupationalPension(
    val items: List<PensionUi>,
    val agreement: AgreementUi,
    val hasSalaryExchange: Boolean
)

/** The collective agreement chosen; for another plan ([CollectiveAgreementUiType.OTHER_PLAN]) its percents as typed. */
internal data class AgreementUi(
    val type: CollectiveAgreementUiType,
    val underThreshold: String? = null,
    val overThreshold: String? = null
)

/** The private pension's amounts (deductible, not deductible, per month), one [PensionUi] each. */
internal data class PrivatePension(val pensions: List<PensionUi>)

/** Another plan's percents: of the salary under and over the income ceiling. */
internal enum class PensionOtherAgreementUiType {
    UNDER,
    OVER
}

/** A pension's part in the summary: its [title] and amounts. */
internal data class PensionSummaryGroup(val title: String, val items: List<PensionUi>)

/**
 * The collective agreement in the summary: its label ([name]), the agreement ([type]) and, for another plan, its
 * percents under ([leadProcessNumber]) and over ([serviceOrderNumber]) the income ceiling (empty for the others).
 */
internal data class PensionDetail(
    val name: String,
    val type: CollectiveAgreementUiType,
    val leadProcessNumber: String,
    val serviceOrderNumber: String
)

/** The occupational pension in the summary: its title ([collectiveName]), amounts and agreement. */
internal data class OccupationalPensionSummary(
    val collectiveName: String,
    val collectiveItems: List<PensionUi>,
    val agreement: PensionDetail
)

/** The pension's three parts as the summary shows them. */
internal data class PensionUiSummary(
    val nationalPension: PensionSummaryGroup,
    val occupationalPension: OccupationalPensionSummary,
    val privatePension: PensionSummaryGroup
)
