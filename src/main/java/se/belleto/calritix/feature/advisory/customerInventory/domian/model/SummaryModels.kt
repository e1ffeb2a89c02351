package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionResponse
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatNullableAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CollectiveAgreementUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionDetail
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionSummaryGroup
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.OccupationalPensionSummary
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType

/** Where the summary's loading is: [UNKNOWN] before the first, [PAUSE] after a failure (the page does not read again on resume). */
internal enum class LoadState { UNKNOWN, LOADING, LOADED, PAUSE }

/** The summary page's state: the part's answers once read ([summary]) and the error to show ([errorDialog]). */
internal data class SummaryState(
    val isLoading: Boolean = false,
    val summary: SummarySectionData? = null,
    val errorDialog: AdvisorySummaryUiErrors? = null,
    val loadState: LoadState = LoadState.UNKNOWN,
)

/** What the summary page asks of its view model. */
internal sealed class SummaryAction {
    /** Read the answers the bank keeps of [type]. */
    data class LoadData(val type: InventoryAdviceType) : SummaryAction()

    /** Read again what failed. */
    object ErrorDialogRetry : SummaryAction()
}

/** What the summary page does once: the part's questions, when the bank keeps no answers of it. */
internal sealed class SummaryEffect {
    object OpenQuestions : SummaryEffect()
}

/** The errors the summary shows: the bank not reached (retry) or a refusal. */
internal sealed class AdvisorySummaryUiErrors {
    object NetworkDialog : AdvisorySummaryUiErrors()
    object SomethingWentWrong : AdvisorySummaryUiErrors()
}

/** A part's answers as the summary shows them. */
internal sealed class SummarySectionData {
    data class EconomySummaryData(val summary: EconomySummary) : SummarySectionData()
    data class ESGSummaryData(val summary: SustainabilitySummary) : SummarySectionData()
    data class PensionSummaryData(val summary: PensionResponse) : SummarySectionData()
    data class RiskSummaryData(val summary: RiskSummary) : SummarySectionData()
}

/** A part of the risk profile as the bank assesses it: its [title], risk [level] and [description]. */
data class SummaryCategory(val title: String, val level: String, val description: String)

/** The risk profile's assessment, part by part. */
data class RiskSummary(
    val riskSummary: SummaryCategory,
    val knowledgeSummary: SummaryCategory,
    val investSummary: SummaryCategory,
    val personalDetailsSummary: SummaryCategory,
)

/** How the customer is related to one in her household. */
enum class RelationType { CHILD, UNIDENTIFIED }

/** The customer's household: the answer's [id] at the bank and her civil status. */
data class CustomerInformation(val id: String = "", val civilStatus: CivilStatusType = CivilStatusType.UNIDENTIFIED)

/** One of the customer's household (a child). */
data class Relation(val id: String, val name: String, val relationType: RelationType)

/** A home of the customer ([isPrimary] the one she lives in): its [value] and monthly [fee] (rent or fee). */
data class Accommodation(val id: String, val isPrimary: Boolean, val type: AccommodationType, val value: Double, val fee: Double)

/** A saving elsewhere: its id at the bank ([accountNumber]), its kind as shown and its [balance]. */
data class AssetDetail(val accountNumber: String, val kind: String, val balance: Double)

/** The savings elsewhere ([assetsDetails]) and at the bank ([assetsInterests], in all [assetsBalance]). */
data class Assets(
    val assetsDetails: List<AssetDetail> = emptyList(),
    val assetsBalance: Double = 0.0,
    val assetsInterests: List<Double> = emptyList(),
)

/** A loan elsewhere: its [type] and [debt]. */
data class LiabilityExternal(val id: String, val type: LiabilityExternalType, val debt: Double)

/** The loans elsewhere ([liabilitiesExternal]) and at the bank ([liabilitiesInterests], in all [liabilitiesBalance]). */
data class Liabilities(
    val liabilitiesExternal: List<LiabilityExternal> = emptyList(),
    val liabilitiesBalance: Double = 0.0,
    val liabilitiesInterests: List<Double> = emptyList(),
)

/** An income a month. */
data class Income(val incomeType: IncomeType, val value: Double)

/** The expenses a month. */
data class Expense(val description: String, val incomeType: ExpenseType, val value: Double)

/**
 * The buffer's answer: [bufferText] its id at the bank (empty while not answered), [bufferExists] yes or no, and the
 * monthly expenses it is measured against ([monthlyExpenses], the buffer step's three months).
 */
data class Buffers(val bufferText: String = "", val bufferExists: Boolean = false, val monthlyExpenses: Double? = null)

/**
 * The economy's six parts as the bank keeps them (empty while not answered), and the monthly expenses the bank knows of
 * ([estimatedExpenses], which the incomes step shows).
 */
data class EconomySummary(
    val customerInformation: CustomerInformation = CustomerInformation(),
    val children: List<Relation> = emptyList(),
    val accommodations: List<Accommodation> = emptyList(),
    val assets: Assets = Assets(),
    val liabilities: Liabilities = Liabilities(),
    val income: List<Income> = emptyList(),
    val expenses: List<Expense> = emptyList(),
    val buffers: Buffers = Buffers(),
    val estimatedExpenses: Double? = null,
)

/** A sustainability answer: its [title] and whether the customer chose it ([hasPreferences]). */
data class SustainabilityContent(@StringRes val title: Int, val hasPreferences: Boolean)

/** A share the customer asks for ([value]). */
data class SustainabilityContentLevel(val value: SustainabilityLevel)

/**
 * The sustainability answers the bank keeps: whether the customer has preferences ([sustainabilityContent]), the seven
 * negative consequences she wants to avoid (suitability..., [otherWishes], in the bank's order: greenhouse gases, water
 * emissions, biodiversity, hazardous waste, human rights, gender equality, controversial weapons), the share of
 * sustainable investments (SFDR, [sustainableMatters]) and of the taxonomy's environmental goals ([environmentMatters]).
 */
data class SustainabilitySummary(
    val sustainabilityContent: SustainabilityContent,
    val suitabilityEnvironment: SustainabilityContent,
    val suitabilitySocial: SustainabilityContent,
    val suitabilityHumanRights: SustainabilityContent,
    val suitabilityCommunity: SustainabilityContent,
    val suitabilityAnimals: SustainabilityContent,
    val suitabilityClimate: SustainabilityContent,
    val otherWishes: SustainabilityContent,
    val sustainableMatters: SustainabilityContentLevel,
    val environmentMatters: SustainabilityContentLevel,
)

/** An amount as the summary shows it: "-" while none is kept. */
private fun amountOf(type: PensionUiType, amount: Double?) = PensionUi("", type, amount.formatNullableAmount().ifEmpty { "-" })

/** The national pension's amounts kept. */
internal fun PensionResponse.mapToNationalPension() = PensionSummaryGroup(
    ResourcesUtil.getString(PensionQuestionUiType.NATIONAL.title),
    listOf(
        amountOf(PensionUiType.INCOME_PENSION_TOTAL, national?.incomePension),
        amountOf(PensionUiType.PREMIUM_PENSION_TOTAL, national?.premiumPension)
    )
)

/** The occupational pension kept: the earned amount, the salary exchange ("-" without one) and the agreement. */
internal fun PensionResponse.mapToOccupationalPension(): OccupationalPensionSummary {
    val type = CollectiveAgreementUiType.entries.firstOrNull { it.name == occupational?.agreement } ?: CollectiveAgreementUiType.UNKNOWN
    fun percent(value: Double?) = value?.toString()?.removeSuffix(".0").orEmpty()
    return OccupationalPensionSummary(
        ResourcesUtil.getString(PensionQuestionUiType.OCCUPATIONAL.title),
        listOf(
            amountOf(PensionUiType.OCCUPATIONAL_PENSION_TOTAL, occupational?.earned),
            amountOf(PensionUiType.SALARY_EXCHANGE_PER_MONTH, occupational?.salaryExchangeMonthly.takeIf { occupational?.salaryExchange == true })
        ),
        PensionDetail(
            ResourcesUtil.getString(R.string.sni_advisory_data_pension_summary_agreement),
            type,
            percent(occupational?.underThreshold).takeIf { type == CollectiveAgreementUiType.OTHER_PLAN }.orEmpty(),
            percent(occupational?.overThreshold).takeIf { type == CollectiveAgreementUiType.OTHER_PLAN }.orEmpty()
        )
    )
}

/** The private pension's amounts kept. */
internal fun PensionResponse.mapToPrivatePension() = PensionSummaryGroup(
    ResourcesUtil.getString(PensionQuestionUiType.PRIVATE.title),
    listOf(
        amountOf(PensionUiType.DEDUCTIBLE_PENSION_SAVINGS, privatePension?.deductible),
        amountOf(PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS, privatePension?.capital),
        amountOf(PensionUiType.PENSION_SAVINGS_PER_MONTH, privatePension?.monthly)
    )
)
