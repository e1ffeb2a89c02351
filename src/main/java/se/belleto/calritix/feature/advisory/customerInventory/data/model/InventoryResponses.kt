package se.belleto.calritix.feature.advisory.customerInventory.data.model

/** The state of each part of the inventory at the bank (`advisory/inventory/v1/overview`). */
data class InventoryOverviewResponse(val states: List<InventoryStateResponse>? = null)

/** One part ([type]: RISK, ESG, ECONOMY, PENSION) and its [state] (UP_TO_DATE, NEEDS_UPDATE, INCOMPLETE, NO_DATA). */
data class InventoryStateResponse(val type: String? = null, val state: String? = null)

/** The economy answers kept by the bank (`advisory/inventory/v1/economy`). */
data class EconomyResponse(
    val household: HouseholdResponse? = null,
    val accommodations: List<AccommodationResponse>? = null,
    val savings: SavingsResponse? = null,
    val loans: LoansResponse? = null,
    val incomes: IncomesResponse? = null,
    val buffer: BufferResponse? = null
)

/** A home ([primary] the one the customer lives in): its [type], [value] and monthly [fee] (a rent or a fee). */
data class AccommodationResponse(
    val id: String? = null,
    val primary: Boolean? = null,
    val type: String? = null,
    val value: Double? = null,
    val fee: Double? = null
)

/** The savings elsewhere ([items]) and the [total] of the customer's savings at the bank. */
data class SavingsResponse(val items: List<EconomyItemResponse>? = null, val total: Double? = null)

/** The loans elsewhere ([items]) and the [total] of the customer's loans at the bank. */
data class LoansResponse(val items: List<EconomyItemResponse>? = null, val total: Double? = null)

/** A saving (type INVESTMENT, FOND) or a loan (MORTGAGE, STUDENT, OTHER) elsewhere and its [amount]. */
data class EconomyItemResponse(val id: String? = null, val type: String? = null, val amount: Double? = null)

data class HouseholdResponse(val id: String? = null, val civilStatus: String? = null, val children: List<ChildResponse>? = null)

data class ChildResponse(val id: String? = null, val name: String? = null, val relationType: String? = null)

/** The buffer's answer ([id] null when not answered) and the customer's monthly expenses the bank knows of. */
data class BufferResponse(val id: String? = null, val enabled: Boolean? = null, val monthlyExpenses: Double? = null)

/**
 * The incomes' answers per month ([id] null when not answered; an amount null when not given) and the bank's estimate
 * of the customer's monthly expenses.
 */
data class IncomesResponse(
    val id: String? = null,
    val salary: Double? = null,
    val benefits: Double? = null,
    val monthlyExpenses: Double? = null,
    val estimatedExpenses: Double? = null
)

/** The bank's estimate of the household's monthly expenses, part by part (`advisory/inventory/v1/economy/expenses`). */
data class ExpenseEstimateResponse(
    val costs: Double? = null,
    val accommodation: Double? = null,
    val loans: Double? = null,
    val savings: Double? = null
)

/** The incomes step's answers sent to the bank, per month (null: not given). */
data class EconomyIncomesRequest(val salary: Double?, val benefits: Double?, val monthlyExpenses: Double?)

/** The buffer step's answer sent to the bank. */
data class EconomyBufferRequest(val enabled: Boolean?)

/** The household step's answers sent to the bank: the civil status and the children (an id for those kept before). */
data class EconomyHouseholdRequest(val civilStatus: String, val children: List<ChildRequest>)

data class ChildRequest(val id: String?, val name: String)

/** The accommodation step's homes sent to the bank (an id for those kept before). */
data class EconomyAccommodationsRequest(val places: List<AccommodationRequest>)

data class AccommodationRequest(val id: String?, val primary: Boolean, val type: String, val value: Double, val fee: Double)

/** The savings elsewhere sent to the bank (an id for those kept before). */
data class EconomySavingsRequest(val savings: List<EconomyItemRequest>)

/** The loans elsewhere sent to the bank (an id for those kept before). */
data class EconomyLoansRequest(val loans: List<EconomyItemRequest>)

data class EconomyItemRequest(val id: String?, val type: String, val amount: Double)

/** The risk profile's questions and the answers the bank keeps (`advisory/inventory/v1/risk`). */
data class RiskResponse(val header: String? = null, val helpText: String? = null, val questions: List<RiskQuestionResponse>? = null)

/** A question ([type] SINGLE_CHOICE or MULTI_CHOICE), its answers and the ids of those the customer chose ([selected]). */
data class RiskQuestionResponse(
    val id: String? = null,
    val text: String? = null,
    val type: String? = null,
    val answers: List<RiskAnswerResponse>? = null,
    val selected: List<String>? = null
)

data class RiskAnswerResponse(val id: String? = null, val label: String? = null)

/**
 * The bank's assessment of the risk profile from the answers it keeps (`advisory/inventory/v1/risk/assessment`), part
 * by part: the attitude to risk, knowledge and experience, the investment horizon and the personal circumstances, each
 * a title, a level and a description; all null while the bank keeps no answers.
 */
data class RiskAssessmentResponse(
    val riskSummary: RiskAssessmentPartResponse? = null,
    val knowledgeSummary: RiskAssessmentPartResponse? = null,
    val investSummary: RiskAssessmentPartResponse? = null,
    val personalDetailsSummary: RiskAssessmentPartResponse? = null
)

data class RiskAssessmentPartResponse(val title: String? = null, val level: String? = null, val description: String? = null)

/** The risk profile's answers: for each question the ids of the answers chosen. */
data class RiskAnswersRequest(val answers: List<RiskAnswerRequest>)

data class RiskAnswerRequest(val questionId: String, val answerIds: List<String>)

/**
 * The sustainability answers the bank keeps (`advisory/inventory/v1/esg`): whether the customer has [preferences]
 * (null while not answered), the negative consequences to take into account ([pai], codes), and the least shares of
 * sustainable investments, [sfdr] and [taxonomy] (LOW, MEDIUM, HIGH; NONE without preferences).
 */
data class EsgResponse(val preferences: Boolean? = null, val pai: List<String>? = null, val sfdr: String? = null, val taxonomy: String? = null)

/** The sustainability answers to keep, in the form of [EsgResponse]. */
data class EsgRequest(val preferences: Boolean, val pai: List<String>, val sfdr: String, val taxonomy: String)

/**
 * The pension answers the bank keeps (`advisory/inventory/v1/pension`), each step's null while not answered: the
 * national pension's earned amounts in kronor, the occupational pension's, the private pension's.
 */
data class PensionResponse(
    val national: NationalPensionAmounts? = null,
    val occupational: OccupationalPensionAmounts? = null,
    val privatePension: PrivatePensionAmounts? = null
)

data class NationalPensionAmounts(val incomePension: Double? = null, val premiumPension: Double? = null)

/**
 * The occupational pension: the [earned] amount, the collective [agreement] (a `CollectiveAgreementUiType` name), for
 * another plan its percents [underThreshold] and [overThreshold], whether the customer has a [salaryExchange] and its
 * [salaryExchangeMonthly] amount.
 */
data class OccupationalPensionAmounts(
    val earned: Double? = null,
    val agreement: String? = null,
    val underThreshold: Double? = null,
    val overThreshold: Double? = null,
    val salaryExchange: Boolean? = null,
    val salaryExchangeMonthly: Double? = null
)

/** The private pension: the [deductible] and not deductible ([capital]) savings and the saving per month ([monthly]). */
data class PrivatePensionAmounts(val deductible: Double? = null, val capital: Double? = null, val monthly: Double? = null)

/** A pension step's answers to keep (the step's own part alone; null where none was typed). */
data class PensionAnswersRequest(
    val national: NationalPensionAmounts? = null,
    val occupational: OccupationalPensionAmounts? = null,
    val privatePension: PrivatePensionAmounts? = null
)
