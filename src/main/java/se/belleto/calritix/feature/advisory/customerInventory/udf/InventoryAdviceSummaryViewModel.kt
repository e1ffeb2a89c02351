/*
 * Loads one part of the customer inventory from the remote service and publishes it as a
 * SummaryState flow, with one-off effects on a separate channel. onAction with LoadData remembers
 * the type and loads it; ErrorDialogRetry reloads the remembered type. Each response is mapped to
 * SummarySectionData, or to null when it holds no answers. A null on the very first load, while
 * loadState is still UNKNOWN, sends OpenQuestions. A failure sets loadState to PAUSE and chooses
 * the error dialog by the kind of error.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.data.CustomerInventoryRetrofitService
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EsgResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAssessmentPartResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAssessmentResponse
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Accommodation
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AccommodationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AdvisorySummaryUiErrors
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.AssetDetail
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Assets
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Buffers
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.CivilStatusType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.CustomerInformation
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomySummary
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Expense
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ExpenseType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Income
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Liabilities
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.LiabilityExternal
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.LiabilityExternalType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.LoadState
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Relation
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RelationType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskSummary
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryCategory
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryAction
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryEffect
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummarySectionData
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryState
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityContent
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityContentLevel
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityLevel
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilitySummary
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.EconomyAccountTypeUiModel

/**
 * The summary of one part of the inventory (`SummaryFragment`): reads the answers the bank keeps of it (the economy,
 * sustainability or pension; of the risk profile the bank's assessment of its answers) into [state]; a part without answers at the bank when first read sends the page to its
 * questions ([effect]), as the page's own resume does for a card without answers. A failure pauses the reading on resume until the page's retry.
 */
internal class InventoryAdviceSummaryViewModel : ViewModel() {
    /**
     * Created once per view model and shared by every load.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    /**
     * Only this class writes the state; collectors see the read-only StateFlow below.
     */
    private val mutableState = MutableStateFlow(SummaryState())
    val state: StateFlow<SummaryState> = mutableState

    /**
     * receiveAsFlow hands each effect to one collector once. The buffer lets send return without
     * waiting for a collector, up to its capacity.
     */
    private val effects = Channel<SummaryEffect>(Channel.BUFFERED)
    val effect: Flow<SummaryEffect> = effects.receiveAsFlow()

    /**
     * Null until the first LoadData, so a retry before any load does nothing.
     */
    private var type: InventoryAdviceType? = null

    fun onAction(action: SummaryAction) {
        when (action) {
            is SummaryAction.LoadData -> load(action.type)
            // Reloads the last requested type. Because loadState is then no longer UNKNOWN, an
            // empty result after a retry does not open the questions.
            SummaryAction.ErrorDialogRetry -> type?.let { load(it) }
        }
    }

    private fun load(type: InventoryAdviceType) {
        this.type = type
        // Read before the LOADING copy below, which would otherwise hide UNKNOWN. The first call
        // sees UNKNOWN and gets true; a retry after an error sees PAUSE and gets false.
        val first = mutableState.value.loadState == LoadState.UNKNOWN
        // Clears any error dialog while the request runs.
        mutableState.value = mutableState.value.copy(isLoading = true, errorDialog = null, loadState = LoadState.LOADING)
        viewModelScope.launch {
            // Each branch yields null data when the part has no answers. Any other type yields
            // Success(null), which on a first load also opens the questions.
            val result: RepoResult<SummarySectionData?> = when (type) {
                // The economy counts as answered when hasAnswers finds any of its six parts.
                InventoryAdviceType.ECONOMY -> service.fetchEconomy().map { economy ->
                    economy.takeIf { it.hasAnswers() }?.let { SummarySectionData.EconomySummaryData(it.toSummary()) }
                }
                // ESG counts as answered only when preferences is not null; the codes and levels
                // alone do not count.
                InventoryAdviceType.ESG -> service.fetchEsg().map { esg ->
                    esg.takeIf { it.preferences != null }?.let { SummarySectionData.ESGSummaryData(it.toSummary()) }
                }
                // Pension counts as answered when any one of the national, occupational or private
                // parts is present.
                InventoryAdviceType.PENSION -> service.fetchPension().map { pension ->
                    pension.takeIf { it.national != null || it.occupational != null || it.privatePension != null }
                        ?.let { SummarySectionData.PensionSummaryData(it) }
                }
                // Risk counts as answered only when all four parts of the assessment are present;
                // see toSummary below.
                InventoryAdviceType.RISK -> service.fetchRiskAssessment().map { assessment ->
                    assessment.toSummary()?.let { SummarySectionData.RiskSummaryData(it) }
                }
                else -> RepoResult.Success(null)
            }
            // On an error, RemoteErrorMessages yields SomethingWentWrong and any other error
            // yields NetworkDialog. Any earlier summary is kept in the state.
            when (result) {
                is RepoResult.Success -> {
                    // Replaces the summary even with null, so an emptied part is no longer shown.
                    mutableState.value = mutableState.value.copy(isLoading = false, summary = result.data, loadState = LoadState.LOADED)
                    // The questions are opened only for an empty first load, never on later
                    // reloads.
                    if (result.data == null && first) effects.send(SummaryEffect.OpenQuestions)
                }
                is RepoResult.Error -> mutableState.value = mutableState.value.copy(
                    isLoading = false,
                    loadState = LoadState.PAUSE,
                    errorDialog = if (result.errorMessages is RemoteErrorMessages) AdvisorySummaryUiErrors.SomethingWentWrong
                    else AdvisorySummaryUiErrors.NetworkDialog
                )
            }
        }
    }

    /**
     * Any one of the six is enough. A response with only buffer.id set counts as answered.
     */
    private fun EconomyResponse.hasAnswers() =
        household != null || accommodations != null || savings?.items != null || loans?.items != null ||
            incomes?.id != null || buffer?.id != null

    /**
     * Missing ids become "" and missing amounts 0.0. The asset and liability total lists hold the
     * total only when it is above 0.0, so a null or zero total gives an empty list.
     */
    private fun EconomyResponse.toSummary() = EconomySummary(
        customerInformation = CustomerInformation(household?.id.orEmpty(), CivilStatusType.fromName(household?.civilStatus)),
        children = household?.children.orEmpty().map {
            // The relation type is matched by enum name; a missing or unknown name gives
            // UNIDENTIFIED.
            Relation(it.id.orEmpty(), it.name.orEmpty(), RelationType.entries.firstOrNull { type -> type.name == it.relationType } ?: RelationType.UNIDENTIFIED)
        },
        accommodations = accommodations.orEmpty().map {
            // A place is primary only when primary is explicitly true; null counts as false.
            Accommodation(it.id.orEmpty(), it.primary == true, AccommodationType.fromName(it.type), it.value ?: 0.0, it.fee ?: 0.0)
        },
        assets = Assets(
            savings?.items.orEmpty().map { item ->
                val kind = EconomyAccountTypeUiModel.entries.firstOrNull { it.name == item.type } ?: EconomyAccountTypeUiModel.UNIDENTIFIED
                // The account type is matched by name, with UNIDENTIFIED for unknown names. The
                // shown text is its resolved string, not the raw type.
                AssetDetail(item.id.orEmpty(), ResourcesUtil.getString(kind.text), item.amount ?: 0.0)
            },
            savings?.total ?: 0.0,
            listOfNotNull(savings?.total?.takeIf { it > 0.0 })
        ),
        liabilities = Liabilities(
            loans?.items.orEmpty().map { LiabilityExternal(it.id.orEmpty(), LiabilityExternalType.fromName(it.type), it.amount ?: 0.0) },
            loans?.total ?: 0.0,
            listOfNotNull(loans?.total?.takeIf { it > 0.0 })
        ),
        income = listOfNotNull(
            incomes?.salary?.let { Income(IncomeType.SALARY, it) },
            incomes?.benefits?.let { Income(IncomeType.BENEFITS, it) }
        ),
        expenses = listOfNotNull(incomes?.monthlyExpenses?.let { Expense(incomes.id.orEmpty(), ExpenseType.SPECIFIED_TOTAL, it) }),
        buffers = Buffers(buffer?.id.orEmpty(), buffer?.enabled == true, buffer?.monthlyExpenses),
        estimatedExpenses = incomes?.estimatedExpenses
    )

    /** The assessment's four parts; null while the bank keeps none. */
    private fun RiskAssessmentResponse.toSummary(): RiskSummary? {
        // Missing title, level or description become "".
        fun RiskAssessmentPartResponse.category() = SummaryCategory(title.orEmpty(), level.orEmpty(), description.orEmpty())
        // Each `?: return null` leaves the function as soon as one of the four parts is missing,
        // so no partial RiskSummary is built.
        return RiskSummary(
            riskSummary?.category() ?: return null,
            knowledgeSummary?.category() ?: return null,
            investSummary?.category() ?: return null,
            personalDetailsSummary?.category() ?: return null
        )
    }

    /**
     * A consequence is marked chosen when its code appears in pai; a null pai chooses none.
     */
    private fun EsgResponse.toSummary(): SustainabilitySummary {
        val chosen = pai.orEmpty()
        // getValue cannot fail here because every code is taken from the keys of the same PAI map.
        fun consequence(code: String) = SustainabilityContent(EsgQuestionsViewModel.PAI.getValue(code), chosen.contains(code))
        // A missing or unknown level name gives NONE.
        fun level(name: String?) = SustainabilityContentLevel(SustainabilityLevel.entries.firstOrNull { it.name == name } ?: SustainabilityLevel.NONE)
        // The seven consequences follow the key order of PAI, and indexes 0 to 6 require it to
        // hold at least seven keys.
        val codes = EsgQuestionsViewModel.PAI.keys.toList()
        return SustainabilitySummary(
            SustainabilityContent(R.string.sni_advisory_data_esg_summary_preferences_question, preferences == true),
            consequence(codes[0]), consequence(codes[1]), consequence(codes[2]), consequence(codes[3]),
            consequence(codes[4]), consequence(codes[5]), consequence(codes[6]),
            level(sfdr),
            level(taxonomy)
        )
    }

    companion object {
        /**
         * Always builds a new InventoryAdviceSummaryViewModel, whatever modelClass is asked for;
         * the unchecked cast relies on callers requesting this class.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = InventoryAdviceSummaryViewModel() as T
        }
    }
}
