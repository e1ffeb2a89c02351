package se.belleto.calritix.feature.advisory.customerInventory.udf

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.data.CustomerInventoryRetrofitService
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ChildRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyBufferRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyHouseholdRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyIncomesRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyResponse
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ExpenseType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Loss
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Profit
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.BufferQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.HouseholdQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.InventoryStateType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.RelationTypeUiModel

/** The bank's message of a refused or failed request, null when there is none. */
internal fun RepoResult<*>.errorMessage(): String? =
    ((this as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages)
        ?.let { it.fieldErrors?.firstOrNull()?.message ?: it.generalErrors?.firstOrNull()?.message }

/** The inventory's hub: the state of each part at the bank, and the economy answers that open its questions. */
internal class AdvisoryCustomerInventoryViewModel : ViewModel() {
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    val states = MutableLiveData<Map<InventoryAdviceType, InventoryStateType>>()
    val isLoading = MutableLiveData(false)
    val error = MutableLiveData<String?>()

    /** The economy questions to open, set once the bank's answers are read; the page resets it after navigating. */
    val economyQuestions = MutableLiveData<EconomyQuestions?>()

    fun load() {
        isLoading.value = true
        viewModelScope.launch {
            (service.fetchValidations() as? RepoResult.Success)?.let { CustomerInventorySession.validations = it.data }
            when (val result = service.fetchOverview()) {
                is RepoResult.Success -> states.value = result.data.states.orEmpty().mapNotNull { state ->
                    InventoryAdviceType.entries.firstOrNull { it.name == state.type }
                        ?.let { it to InventoryStateType.fromName(state.state) }
                }.toMap()
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            isLoading.value = false
        }
    }

    /** Reads the economy answers kept by the bank and sets [economyQuestions] from them. */
    fun openEconomy() {
        isLoading.value = true
        viewModelScope.launch {
            when (val result = service.fetchEconomy()) {
                is RepoResult.Success -> economyQuestions.value = result.data.toQuestions()
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            isLoading.value = false
        }
    }

    private fun EconomyResponse.toQuestions(): EconomyQuestions {
        val household = HouseholdQuestion(
            maritalStatus = CivilStatusUiModel(
                id = household?.id.orEmpty(),
                type = CivilStatusTypeUiModel.entries.firstOrNull { it.name == household?.civilStatus }
                    ?: CivilStatusTypeUiModel.UNIDENTIFIED
            ),
            children = household?.children.orEmpty().map {
                ChildUiModel(it.id.orEmpty(), RelationTypeUiModel.fromName(it.relationType), it.name.orEmpty())
            }
        )
        val id = incomes?.id.orEmpty()
        val profits = listOfNotNull(
            incomes?.salary?.let { Profit(id, IncomeType.SALARY, it, "SEK") },
            incomes?.benefits?.let { Profit(id, IncomeType.BENEFITS, it, "SEK") }
        )
        val income = IncomeQuestion(
            estimatedExpenses = incomes?.estimatedExpenses?.let { Loss("", ExpenseType.SPECIFIED_TOTAL, it, "SEK") },
            profits = profits,
            monthlyExpenses = Loss(id, ExpenseType.SPECIFIED_TOTAL, incomes?.monthlyExpenses ?: -1.0, "SEK")
        )
        val buffer = BufferQuestion(id = buffer?.id.orEmpty(), answer = buffer?.enabled ?: false, amount = buffer?.monthlyExpenses)
        return EconomyQuestions(
            listOf(
                EconomyQuestion(false, EconomyType.HOUSEHOLD, household),
                EconomyQuestion(false, EconomyType.INCOMES, income),
                EconomyQuestion(false, EconomyType.BUFFER, buffer)
            )
        )
    }
}

/** The economy questions being answered: the steps, the one shown, and the sending of a step's answers. */
internal class EconomyQuestionViewModel : ViewModel() {
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    val questions = MutableLiveData<EconomyQuestions>()
    var step: Int = 0
    val isLoading = MutableLiveData(false)

    /** The bank's answer to the step's answers: null while none, a success moves on. */
    val saved = MutableLiveData<RepoResult<*>?>()

    val current: EconomyQuestion? get() = questions.value?.economyQuestion?.getOrNull(step)

    /** The household step with [transform] applied to its answers. */
    fun updateHousehold(transform: (HouseholdQuestion) -> HouseholdQuestion) {
        val all = questions.value ?: return
        questions.value = EconomyQuestions(all.economyQuestion.map { question ->
            if (question.type == EconomyType.HOUSEHOLD) question.copy(data = transform(question.data as HouseholdQuestion)) else question
        })
    }

    /** Has the bank keep the household step's answers. */
    fun saveHousehold() {
        val household = questions.value?.economyQuestion?.firstOrNull { it.type == EconomyType.HOUSEHOLD }?.data as? HouseholdQuestion
            ?: return
        val request = EconomyHouseholdRequest(
            civilStatus = household.maritalStatus.type.name,
            children = household.children.map { ChildRequest(it.id.takeUnless { id -> id.startsWith(NEW_CHILD) }, it.name) }
        )
        isLoading.value = true
        viewModelScope.launch {
            saved.value = service.updateHousehold(request)
            isLoading.value = false
        }
    }

    /** Has the bank keep the incomes step's answers, [question] as typed in (an amount below 0 is one not given). */
    fun saveIncomes(question: EconomyQuestion) {
        val incomes = question.data as IncomeQuestion
        fun amount(type: IncomeType) = incomes.profits.firstOrNull { it.type == type }?.amount?.takeIf { it >= 0.0 }
        val request = EconomyIncomesRequest(
            salary = amount(IncomeType.SALARY),
            benefits = amount(IncomeType.BENEFITS),
            monthlyExpenses = incomes.monthlyExpenses.amount.takeIf { it >= 0.0 }
        )
        isLoading.value = true
        viewModelScope.launch {
            saved.value = service.updateIncomes(request)
            isLoading.value = false
        }
    }

    /** Has the bank keep the buffer step's answer ([answer] null when none was chosen: the bank refuses it). */
    fun saveBuffer(answer: Boolean?) {
        isLoading.value = true
        viewModelScope.launch {
            saved.value = service.updateBuffer(EconomyBufferRequest(answer))
            isLoading.value = false
        }
    }

    companion object {
        /** The id prefix of a child added on the page and not yet kept by the bank. */
        const val NEW_CHILD = "new-"
    }
}
