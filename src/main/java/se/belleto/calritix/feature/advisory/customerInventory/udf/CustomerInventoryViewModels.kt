/*
 * Holds the inventory's view models, each reading one part from the bank's service, turning the
 * response into the page's models and sending answers back. The hub's load stores the bank's
 * limits in CustomerInventorySession before it reads the overview, so the question pages can read
 * them later. The economy, risk, sustainability and pension view models all post the bank's result
 * of a save to their own saved, and the page decides what follows. Each call sets isLoading to
 * true before its coroutine starts and to false after the response, whatever the outcome. A failed
 * read sets error to the bank's message, or to an empty string when the bank sent none.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.data.CustomerInventoryRetrofitService
import se.belleto.calritix.feature.advisory.customerInventory.data.model.AccommodationRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ChildRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyAccommodationsRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyBufferRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyHouseholdRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyIncomesRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyItemRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyLoansRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomySavingsRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EconomyResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EsgRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.EsgResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.ExpenseEstimateResponse
import se.belleto.calritix.feature.advisory.customerInventory.data.model.NationalPensionAmounts
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PensionAnswersRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.OccupationalPensionAmounts
import se.belleto.calritix.feature.advisory.customerInventory.data.model.PrivatePensionAmounts
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AgreementUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CollectiveAgreementUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.OccupationalPension
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PrivatePension
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAnswerRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskAnswersRequest
import se.belleto.calritix.feature.advisory.customerInventory.data.model.RiskResponse
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGLevel
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGPreferences
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ESGSummary
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.ExpenseType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Loss
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.PaiAnswer
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Profit
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.QuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskIntro
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestionAnswerOptions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.RiskQuestions
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SustainabilityLevel
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AccommodationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.BufferQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChildUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CivilStatusUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.EconomyAccountTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.HouseholdQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.InventoryStateType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LiabilityExternalTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoansQuestion
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.NationalPension
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PlaceUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.RelationTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingsQuestion

/** The bank's message of a refused or failed request, null when there is none. */
internal fun RepoResult<*>.errorMessage(): String? =
    ((this as? RepoResult.Error<*>)?.errorMessages as? RemoteErrorMessages)
        ?.let { it.fieldErrors?.firstOrNull()?.message ?: it.generalErrors?.firstOrNull()?.message }

/** The inventory's hub: the state of each part at the bank, and the economy answers that open its questions. */
internal class AdvisoryCustomerInventoryViewModel : ViewModel() {
    /**
     * Each view model creates its own service; none is shared.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    /**
     * Holds only the parts whose type name matches an InventoryAdviceType; the fragment shows a
     * part missing from the map as NO_DATA.
     */
    val states = MutableLiveData<Map<InventoryAdviceType, InventoryStateType>>()
    val isLoading = MutableLiveData(false)
    /**
     * An empty string means the bank gave no message, and the fragment then shows its own text;
     * the fragment sets this back to null after showing it.
     */
    val error = MutableLiveData<String?>()

    /** The economy questions to open, set once the bank's answers are read; the page resets it after navigating. */
    val economyQuestions = MutableLiveData<EconomyQuestions?>()

    /**
     * The limits and the overview are read one after the other in the same coroutine, so the
     * indicator stays on across both reads.
     */
    fun load() {
        isLoading.value = true
        // If the limits fail, the session keeps whatever was stored before, and the overview is
        // still read.
        viewModelScope.launch {
            (service.fetchValidations() as? RepoResult.Success)?.let { CustomerInventorySession.validations = it.data }
            // For example, a state with type "RISK" and state "UP_TO_DATE" becomes RISK to
            // fromName("UP_TO_DATE"), while a type the app does not know is dropped. If a type
            // comes twice, toMap keeps the last. A null list gives an empty map, so every card
            // shows NO_DATA.
            when (val result = service.fetchOverview()) {
                is RepoResult.Success -> states.value = result.data.states.orEmpty().mapNotNull { state ->
                    InventoryAdviceType.entries.firstOrNull { it.name == state.type }
                        ?.let { it to InventoryStateType.fromName(state.state) }
                }.toMap()
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            // Reached after both branches, so a failure also hides the indicator.
            isLoading.value = false
        }
    }

    /** Reads the economy answers kept by the bank and sets [economyQuestions] from them. */
    fun openEconomy() {
        // The fragment calls this when the economy card has no answers, or when the page was
        // opened for the economy.
        isLoading.value = true
        viewModelScope.launch {
            // On success the fragment sees the questions, navigates once and sets them back to
            // null, so a configuration change does not open them again.
            when (val result = service.fetchEconomy()) {
                is RepoResult.Success -> economyQuestions.value = result.data.toQuestions()
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            isLoading.value = false
        }
    }

    /**
     * Builds the six steps in a fixed order: household, accommodations, savings, loans, incomes,
     * buffer. Each step starts with answered set to false, even when the bank keeps answers. A
     * part missing from the response gives empty lists and amounts of 0.0.
     */
    private fun EconomyResponse.toQuestions(): EconomyQuestions {
        // A civil status name that matches no CivilStatusTypeUiModel entry, or a missing
        // household, becomes UNIDENTIFIED with an empty id.
        val household = HouseholdQuestion(
            maritalStatus = CivilStatusUiModel(
                id = household?.id.orEmpty(),
                type = CivilStatusTypeUiModel.entries.firstOrNull { it.name == household?.civilStatus }
                    ?: CivilStatusTypeUiModel.UNIDENTIFIED
            ),
            children = household?.children.orEmpty().map {
                // Missing ids and names become empty strings; the relation type is resolved by
                // fromName.
                ChildUiModel(it.id.orEmpty(), RelationTypeUiModel.fromName(it.relationType), it.name.orEmpty())
            }
        )
        val places = AccommodationQuestion(accommodations.orEmpty().map {
            // A home with no primary flag counts as not primary, and a missing value or fee counts
            // as 0.0.
            PlaceUiModel(it.id.orEmpty(), it.primary == true, AccommodationTypeUiModel.fromName(it.type), it.value ?: 0.0, it.fee ?: 0.0)
        })
        // The total is taken as the bank sent it and is not summed from the items.
        val savingsQuestion = SavingsQuestion(
            savings?.items.orEmpty().map { item ->
                val type = EconomyAccountTypeUiModel.entries.firstOrNull { it.name == item.type } ?: EconomyAccountTypeUiModel.UNIDENTIFIED
                // An account type name that is not known becomes UNIDENTIFIED, and a missing
                // amount becomes 0.0.
                SavingUiModel(item.id.orEmpty(), accountType = type, amount = item.amount ?: 0.0)
            },
            savings?.total ?: 0.0
        )
        val loansQuestion = LoansQuestion(
            loans?.items.orEmpty().map { LoanUiModel(it.id.orEmpty(), LiabilityExternalTypeUiModel.fromName(it.type), it.amount ?: 0.0) },
            loans?.total ?: 0.0
        )
        // One id, the incomes answer's, is shared by the salary, the benefits and the monthly
        // expenses; the estimate has an empty id.
        val id = incomes?.id.orEmpty()
        // Only incomes that were given become rows. For example, a salary of 30000.0 with benefits
        // null gives a single SALARY Profit.
        val profits = listOfNotNull(
            incomes?.salary?.let { Profit(id, IncomeType.SALARY, it, "SEK") },
            incomes?.benefits?.let { Profit(id, IncomeType.BENEFITS, it, "SEK") }
        )
        // Missing monthly expenses become -1.0, the step's mark for an amount not given, which
        // saveIncomes turns back into null. The currency is always "SEK".
        val income = IncomeQuestion(
            estimatedExpenses = incomes?.estimatedExpenses?.let { Loss("", ExpenseType.SPECIFIED_TOTAL, it, "SEK") },
            profits = profits,
            monthlyExpenses = Loss(id, ExpenseType.SPECIFIED_TOTAL, incomes?.monthlyExpenses ?: -1.0, "SEK")
        )
        // A buffer with no enabled flag counts as answered no, and its monthly expenses stay null.
        val buffer = BufferQuestion(id = buffer?.id.orEmpty(), answer = buffer?.enabled ?: false, amount = buffer?.monthlyExpenses)
        // The list order is the order in which the steps are shown, and current indexes into it by
        // step.
        return EconomyQuestions(
            listOf(
                EconomyQuestion(false, EconomyType.HOUSEHOLD, household),
                EconomyQuestion(false, EconomyType.ACCOMMODATIONS, places),
                EconomyQuestion(false, EconomyType.SAVINGS, savingsQuestion),
                EconomyQuestion(false, EconomyType.LOANS, loansQuestion),
                EconomyQuestion(false, EconomyType.INCOMES, income),
                EconomyQuestion(false, EconomyType.BUFFER, buffer)
            )
        )
    }
}

/** The economy questions being answered: the steps, the one shown, and the sending of a step's answers. */
internal class EconomyQuestionViewModel : ViewModel() {
    /**
     * Holds its own service, like the hub.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    /**
     * Holds every step's answers; update replaces the whole value, so observers see each change.
     */
    val questions = MutableLiveData<EconomyQuestions>()
    /**
     * A plain field, not LiveData, so changing it notifies no one; current reads the step at this
     * index.
     */
    var step: Int = 0
    val isLoading = MutableLiveData(false)

    /** The bank's answer to the step's answers: null while none, a success moves on. */
    val saved = MutableLiveData<RepoResult<*>?>()

    /**
     * Null when no questions are set or when step is outside the list.
     */
    val current: EconomyQuestion? get() = questions.value?.economyQuestion?.getOrNull(step)

    /** The bank's estimate of the monthly expenses for the incomes' help sheet: null while none, reset once shown. */
    val expenseEstimate = MutableLiveData<RepoResult<ExpenseEstimateResponse>?>()

    /**
     * Posts the whole result, success or error, and leaves it to the help sheet to tell them
     * apart.
     */
    fun loadExpenseEstimate() {
        isLoading.value = true
        viewModelScope.launch {
            expenseEstimate.value = service.fetchExpenseEstimate()
            isLoading.value = false
        }
    }

    /** The household step with [transform] applied to its answers. */
    fun updateHousehold(transform: (HouseholdQuestion) -> HouseholdQuestion) = update(EconomyType.HOUSEHOLD, transform)

    /** The step of [type] with [transform] applied to its answers (of type [T]). */
    fun <T : Parcelable> update(type: EconomyType, transform: (T) -> T) {
        // Does nothing until questions are set.
        val all = questions.value ?: return
        // Each step of the given type is transformed and the others are kept as they are. The cast
        // to T is not checked here, so T must be the step's data class or the failure shows up
        // inside transform.
        questions.value = EconomyQuestions(all.economyQuestion.map { question ->
            @Suppress("UNCHECKED_CAST")
            if (question.type == type) question.copy(data = transform(question.data as T)) else question
        })
    }

    /**
     * Null when the step is missing or its data is not a T; the reified as? checks the class.
     */
    private inline fun <reified T> answers(type: EconomyType): T? =
        questions.value?.economyQuestion?.firstOrNull { it.type == type }?.data as? T

    /** The id to send of a row: none for one added on the page. */
    private fun keptId(id: String) = id.takeUnless { it.startsWith(NEW_CHILD) }

    /** Has the bank keep the accommodation step's homes. */
    fun saveAccommodations() {
        // Without the step nothing is sent, and saved keeps its last value.
        val places = answers<AccommodationQuestion>(EconomyType.ACCOMMODATIONS)?.places ?: return
        // keptId drops ids that begin with NEW_CHILD, so "new-3" is sent as null and "abc" as
        // "abc"; type names are sent as enum names.
        send { service.updateAccommodations(EconomyAccommodationsRequest(places.map {
            AccommodationRequest(keptId(it.id), it.selected, it.type.name, it.value, it.cost)
        })) }
    }

    /** Has the bank keep the savings step's savings elsewhere. */
    fun saveSavings() {
        // As with the homes, only the rows elsewhere are sent, and the total is not.
        val savings = answers<SavingsQuestion>(EconomyType.SAVINGS)?.items ?: return
        send { service.updateSavings(EconomySavingsRequest(savings.map { EconomyItemRequest(keptId(it.id), it.accountType.name, it.amount) })) }
    }

    /** Has the bank keep the loans step's loans elsewhere. */
    fun saveLoans() {
        // Sent the same way as the savings, with the type's enum name and the amount.
        val loans = answers<LoansQuestion>(EconomyType.LOANS)?.loans ?: return
        send { service.updateLoans(EconomyLoansRequest(loans.map { EconomyItemRequest(keptId(it.id), it.type.name, it.amount) })) }
    }

    /**
     * All the saves share this path and the single saved, so if two saves overlap, saved holds
     * whichever answer arrives last.
     */
    private fun send(call: suspend () -> RepoResult<*>) {
        isLoading.value = true
        viewModelScope.launch {
            saved.value = call()
            isLoading.value = false
        }
    }

    /** Has the bank keep the household step's answers. */
    fun saveHousehold() {
        // Reads the step in the same way as answers does, and returns without sending when the
        // step is missing.
        val household = questions.value?.economyQuestion?.firstOrNull { it.type == EconomyType.HOUSEHOLD }?.data as? HouseholdQuestion
            ?: return
        // The civil status is sent by its enum name, UNIDENTIFIED included; children added on the
        // page are sent with a null id and only their names.
        val request = EconomyHouseholdRequest(
            civilStatus = household.maritalStatus.type.name,
            children = household.children.map { ChildRequest(it.id.takeUnless { id -> id.startsWith(NEW_CHILD) }, it.name) }
        )
        isLoading.value = true
        viewModelScope.launch {
            // The bank's answer goes to saved, where a success moves the page on.
            saved.value = service.updateHousehold(request)
            isLoading.value = false
        }
    }

    /** Has the bank keep the incomes step's answers, [question] as typed in (an amount below 0 is one not given). */
    fun saveIncomes(question: EconomyQuestion) {
        // The question must hold an IncomeQuestion, or the cast throws a ClassCastException.
        val incomes = question.data as IncomeQuestion
        // Takes the first income of the type and drops any negative amount. For example, -1.0
        // becomes null, 0.0 stays 0.0 and 25000.0 stays 25000.0.
        fun amount(type: IncomeType) = incomes.profits.firstOrNull { it.type == type }?.amount?.takeIf { it >= 0.0 }
        // The same rule turns monthly expenses of -1.0 into null; the estimate is never sent.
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
        // A null answer is sent as it is, and the refusal comes back through saved.
        isLoading.value = true
        viewModelScope.launch {
            saved.value = service.updateBuffer(EconomyBufferRequest(answer))
            isLoading.value = false
        }
    }

    /**
     * Holds the prefix that keptId and saveHousehold use to recognise rows the bank does not have
     * yet.
     */
    companion object {
        /** The id prefix of a child (or a home, saving, loan) added on the page and not yet kept by the bank. */
        const val NEW_CHILD = "new-"
    }
}

/** The risk profile's questions (`advisory/inventory/v1/risk`): one shown at a time; the last one's answer sends the set. */
internal class RiskQuestionsViewModel : ViewModel() {
    /**
     * Holds the risk profile's own service.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    /**
     * Null until the first read succeeds; a failed read leaves it null.
     */
    val questions = MutableLiveData<RiskQuestions?>()
    val isLoading = MutableLiveData(false)
    val error = MutableLiveData<String?>()

    /** The bank's answer to the set of answers: null while none. */
    val saved = MutableLiveData<RepoResult<*>?>()

    /**
     * Replaces the questions, the step and the intro's expanded flag with fresh ones from the bank
     * on each call.
     */
    fun load() {
        isLoading.value = true
        viewModelScope.launch {
            when (val result = service.fetchRisk()) {
                is RepoResult.Success -> questions.value = result.data.toQuestions()
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            isLoading.value = false
        }
    }

    /** The intro passed: the first question is shown. */
    fun start() {
        // Always goes back to the first question, even when answers are kept; does nothing before
        // a read.
        questions.value = questions.value?.let { it.copy(intro = it.intro.copy(expanded = true), step = 0) }
    }

    /** [answers] chosen to the question shown: the next one is shown; after the last the bank is to keep the set. */
    fun answer(answers: List<RiskQuestionAnswerOptions>) {
        // Nothing happens before the questions are read.
        val all = questions.value ?: return
        // The chosen ids replace the shown question's earlier selection, so an empty list clears
        // it.
        val answered = all.copy(questionList = all.questionList.mapIndexed { index, question ->
            if (index == all.step) question.copy(selected = answers.map { it.id }) else question
        })
        // With five questions, answering at step 3 shows step 4, and answering at step 4 (5 < 5 is
        // false) sends the set. With no questions, step 0 also sends an empty set.
        if (all.step + 1 < all.questionList.size) {
            questions.value = answered.copy(step = all.step + 1)
            return
        }
        // The step is not moved forward on the last answer, so the last question stays shown while
        // the set is sent.
        isLoading.value = true
        viewModelScope.launch {
            // Sends every question's selection, including those the bank kept and that were passed
            // without a change.
            saved.value = service.updateRisk(
                RiskAnswersRequest(answered.questionList.map { RiskAnswerRequest(it.id, it.selected) })
            )
            isLoading.value = false
        }
    }

    /**
     * A type name that is not known becomes SINGLE_CHOICE; the bank's earlier selections are kept,
     * so they show as chosen.
     */
    private fun RiskResponse.toQuestions() = RiskQuestions(
        RiskIntro(header.orEmpty(), helpText.orEmpty()),
        questions.orEmpty().map { question ->
            RiskQuestion(
                question.id.orEmpty(),
                question.text.orEmpty(),
                QuestionType.entries.firstOrNull { it.name == question.type } ?: QuestionType.SINGLE_CHOICE,
                question.answers.orEmpty().map { RiskQuestionAnswerOptions(it.id.orEmpty(), it.label.orEmpty()) },
                question.selected.orEmpty()
            )
        }
    )
}

/**
 * The sustainability questions (`advisory/inventory/v1/esg`), the [ESGQuestionType]s on the answers the bank
 * keeps: one shown at a time; the preferences' "Nej" is the last, else the taxonomy's; the last one's answer sends all.
 */
internal class EsgQuestionsViewModel : ViewModel() {
    /**
     * Holds the sustainability questions' own service.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    val questions = MutableLiveData<ESGQuestions?>()
    val isLoading = MutableLiveData(false)
    val error = MutableLiveData<String?>()

    /** The bank's answer to the answers sent: null while none. */
    val saved = MutableLiveData<RepoResult<*>?>()

    /**
     * Builds one question for each ESGQuestionType, in the enum's order, from the answers the bank
     * keeps.
     */
    fun load() {
        isLoading.value = true
        viewModelScope.launch {
            when (val result = service.fetchEsg()) {
                is RepoResult.Success -> questions.value = ESGQuestions(ESGQuestionType.entries.map { type ->
                    type.getQuestion(result.data.toSummary()).let { question ->
                        val chosen = question.answers.indexOfFirst { it.selected }
                        // For example, question key "SFDR" with answer 2 chosen gives "SFDR_2"; a
                        // multi-choice question, or one with nothing chosen, gives "".
                        val key = if (question.type == QuestionType.SINGLE_CHOICE && chosen >= 0) "${question.key}_$chosen" else ""
                        question.copy(selectedAnswerKey = key)
                    }
                })
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            isLoading.value = false
        }
    }

    /** The intro passed: the first question is shown. */
    fun start() {
        // Like the risk intro, this starts over at step 0 and does nothing before a read.
        questions.value = questions.value?.let { it.copy(state = it.state.copy(isStarted = true, step = 0)) }
    }

    /** The answers of [indexes] chosen to the question shown: the next one is shown; after the last the bank keeps all. */
    fun answer(indexes: List<Int>) {
        val all = questions.value ?: return
        // Counts within steps(), the questions shown, and not within questionList.
        val step = all.state.step
        // The shown question is found in steps() and then matched in questionList by its key.
        val shown = all.steps().getOrNull(step) ?: return
        // Marks each answer by its index. For example, indexes [0, 2] on four answers give true,
        // false, true, false. A single-choice question needs at least one index, because first()
        // throws on an empty list.
        val answered = all.copy(questionList = all.questionList.map { question ->
            if (question.key != shown.key) return@map question
            question.copy(
                answers = question.answers.mapIndexed { index, answer -> answer.copy(selected = index in indexes) },
                selectedAnswerKey = if (question.type == QuestionType.SINGLE_CHOICE) "${question.key}_${indexes.first()}" else ""
            )
        })
        // The end is counted on the answered set, so an answer that changes steps() also changes
        // which question is the last.
        if (step + 1 < answered.steps().size) {
            questions.value = answered.copy(state = answered.state.copy(step = step + 1))
            return
        }
        // The state is not advanced on the last answer while the answers are sent.
        isLoading.value = true
        viewModelScope.launch {
            saved.value = service.updateEsg(answered.toRequest())
            isLoading.value = false
        }
    }

    /** The answers as the bank keeps them: without preferences ("Nej") none of the others. */
    private fun ESGQuestions.toRequest(): EsgRequest {
        // Gives each chosen answer of the type together with its index; first() throws if the
        // type's question is missing.
        fun chosen(type: ESGQuestionType) = questionList.first { it.key == type.name }.answers.withIndex().filter { it.value.selected }
        // There are preferences only when answer 0 is chosen.
        val preferences = chosen(ESGQuestionType.PREFERENCES).any { it.index == 0 }
        // The first chosen index looks up selectableLevels and gives that level's name, or null
        // when nothing is chosen.
        fun level(type: ESGQuestionType) = chosen(type).firstOrNull()?.let { SustainabilityLevel.selectableLevels()[it.index].name }
        // The answers carry their text rather than their code, so each code is found by matching
        // the label to its string; a label that matches no string is dropped.
        val labels = PAI.mapValues { ResourcesUtil.getString(it.value) }
        // Without preferences the consequences are sent empty and both levels as NONE, whatever
        // was chosen.
        return EsgRequest(
            preferences = preferences,
            pai = if (preferences) chosen(ESGQuestionType.PAI).mapNotNull { answer -> labels.entries.firstOrNull { it.value == answer.value.label }?.key } else emptyList(),
            sfdr = level(ESGQuestionType.SFDR).takeIf { preferences } ?: SustainabilityLevel.NONE.name,
            taxonomy = level(ESGQuestionType.TEXONOMY).takeIf { preferences } ?: SustainabilityLevel.NONE.name
        )
    }

    /**
     * Builds the summary the question types read their answers from.
     */
    private fun EsgResponse.toSummary(): ESGSummary {
        // A consequence counts as chosen when the bank lists its code.
        fun pai(code: String) = PaiAnswer(PAI.getValue(code), pai.orEmpty().contains(code))
        // A missing or unknown level name becomes NONE.
        fun level(name: String?) = ESGLevel(SustainabilityLevel.entries.firstOrNull { it.name == name } ?: SustainabilityLevel.NONE)
        // linkedMapOf keeps the order the codes were put in, so codes[0] to codes[6] always match
        // the summary's seven places.
        val codes = PAI.keys.toList()
        // The second value is "true" or "false", or "" when the bank sent no preference.
        return ESGSummary(
            ESGPreferences(preferences == true),
            preferences?.toString().orEmpty(),
            pai(codes[0]), pai(codes[1]), pai(codes[2]), pai(codes[3]), pai(codes[4]), pai(codes[5]), pai(codes[6]),
            level(sfdr),
            level(taxonomy)
        )
    }

    /**
     * Maps the bank's codes to texts; both directions, sending and reading, use this one table.
     */
    companion object {
        /** The negative consequences, by the bank's code, in the order of the summary's paiFirst to paiSeventh. */
        internal val PAI = linkedMapOf(
            "GREENHOUSE_GASES" to R.string.sni_advisory_data_esg_summary_greenhouse_gases,
            "WATER_EMISSIONS" to R.string.sni_advisory_data_esg_summary_water_emissions,
            "BIODIVERSITY" to R.string.sni_advisory_data_esg_summary_biodiversity,
            "HAZARDOUS_WASTE" to R.string.sni_advisory_data_esg_summary_hazardous_waste,
            "HUMAN_RIGHTS" to R.string.sni_advisory_data_esg_summary_human_rights,
            "GENDER_EQUALITY" to R.string.sni_advisory_data_esg_summary_gender_equality,
            "CONTROVERSIAL_WEAPONS" to R.string.sni_advisory_data_esg_summary_controversial_weapons
        )
    }
}

/**
 * The pension's three steps (`advisory/inventory/v1/pension`) on the answers the bank keeps ("-" while none): the
 * national step's earned income and premium pension, the occupational step's earned pension, agreement and salary
 * exchange, the private step's savings. Each step's Continue has the bank keep its answers, then the next step shows;
 * the last step's answer is the page's [saved].
 */
internal class PensionQuestionsViewModel : ViewModel() {
    /**
     * Holds the pension's own service.
     */
    private val service = createService(CustomerInventoryRetrofitService::class.java)

    /**
     * Holds the step shown; it is null until the first read succeeds.
     */
    val question = MutableLiveData<PensionQuestionUi?>()
    val isLoading = MutableLiveData(false)
    /**
     * Set only by a failed read; a failed save goes to saved.
     */
    val error = MutableLiveData<String?>()

    /** The bank's answer to the last step's answers (or to a step's refused): null while none. */
    val saved = MutableLiveData<RepoResult<*>?>()

    /** The steps in their order, each on the answers kept. */
    private var steps: List<PensionQuestionUi> = emptyList()

    /**
     * A new read rebuilds all three steps and shows the national step again.
     */
    fun load() {
        isLoading.value = true
        viewModelScope.launch {
            when (val result = service.fetchPension()) {
                is RepoResult.Success -> {
                    val kept = result.data
                    // Shows the kept amount as Double.toString, so 1500.0 becomes "1500.0", and a
                    // missing amount becomes "-".
                    fun item(type: PensionUiType, amount: Double?) = PensionUi("", type, amount?.toString() ?: "-")
                    val national = kept.national
                    val occupational = kept.occupational
                    val privateSavings = kept.privatePension
                    steps = listOf(
                        PensionQuestionUi(
                            PensionQuestionUiType.NATIONAL,
                            NationalPension(
                                listOf(
                                    item(PensionUiType.INCOME_PENSION_TOTAL, national?.incomePension),
                                    item(PensionUiType.PREMIUM_PENSION_TOTAL, national?.premiumPension)
                                )
                            )
                        ),
                        PensionQuestionUi(
                            PensionQuestionUiType.OCCUPATIONAL,
                            OccupationalPension(
                                // The salary exchange's field shows its text as kept (a whole number), none while none.
                                listOfNotNull(
                                    item(PensionUiType.OCCUPATIONAL_PENSION_TOTAL, occupational?.earned),
                                    occupational?.salaryExchangeMonthly?.let {
                                        // Cut to a whole number, so 1250.7 becomes "1250"; without
                                        // a kept amount this item is left out and the list has
                                        // only one entry.
                                        PensionUi("", PensionUiType.SALARY_EXCHANGE_PER_MONTH, it.toLong().toString())
                                    }
                                ),
                                AgreementUi(
                                    CollectiveAgreementUiType.entries.firstOrNull { it.name == occupational?.agreement }
                                        ?: CollectiveAgreementUiType.UNKNOWN,
                                    occupational?.underThreshold?.let { it.toString().removeSuffix(".0") },
                                    occupational?.overThreshold?.let { it.toString().removeSuffix(".0") }
                                ),
                                occupational?.salaryExchange == true
                            )
                        ),
                        PensionQuestionUi(
                            PensionQuestionUiType.PRIVATE,
                            PrivatePension(
                                listOf(
                                    item(PensionUiType.DEDUCTIBLE_PENSION_SAVINGS, privateSavings?.deductible),
                                    item(PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS, privateSavings?.capital),
                                    item(PensionUiType.PENSION_SAVINGS_PER_MONTH, privateSavings?.monthly)
                                )
                            )
                        )
                    )
                    // The list always holds three steps here, so first() is the national step.
                    question.value = steps.first()
                }
                is RepoResult.Error -> error.value = result.errorMessage().orEmpty()
            }
            // Reached after both branches.
            isLoading.value = false
        }
    }

    /** A step's answers as typed ("-1.0" or "-" for none: sent as none); kept, the next step shows. */
    fun save(answers: PensionQuestionUi) {
        // Uses the first item of the type; a value that parses below 0 is sent as none.
        fun amount(items: List<PensionUi>, type: PensionUiType) =
            items.firstOrNull { it.type == type }?.value?.parseLocalizedDouble()?.takeIf { it >= 0.0 }
        // Each request fills in only the part of the step being saved.
        val request = when (val data = answers.pensionData) {
            is OccupationalPension -> PensionAnswersRequest(
                occupational = OccupationalPensionAmounts(
                    earned = amount(data.items, PensionUiType.OCCUPATIONAL_PENSION_TOTAL),
                    agreement = data.agreement.type.takeIf { it != CollectiveAgreementUiType.UNKNOWN }?.name,
                    underThreshold = data.agreement.underThreshold.parseLocalizedDouble()
                        .takeIf { data.agreement.type == CollectiveAgreementUiType.OTHER_PLAN },
                    overThreshold = data.agreement.overThreshold.parseLocalizedDouble()
                        .takeIf { data.agreement.type == CollectiveAgreementUiType.OTHER_PLAN },
                    salaryExchange = data.hasSalaryExchange,
                    salaryExchangeMonthly = amount(data.items, PensionUiType.SALARY_EXCHANGE_PER_MONTH)
                        .takeIf { data.hasSalaryExchange }
                )
            )
            is PrivatePension -> PensionAnswersRequest(
                privatePension = PrivatePensionAmounts(
                    amount(data.pensions, PensionUiType.DEDUCTIBLE_PENSION_SAVINGS),
                    amount(data.pensions, PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS),
                    amount(data.pensions, PensionUiType.PENSION_SAVINGS_PER_MONTH)
                )
            )
            else -> {
                // Also covers data that is not a NationalPension, which gives no items, so both
                // amounts go as none.
                val items = (data as? NationalPension)?.items.orEmpty()
                // An agreement of UNKNOWN is sent as none, the percents only for OTHER_PLAN, and
                // the salary exchange amount only when there is an exchange.
                PensionAnswersRequest(
                    national = NationalPensionAmounts(
                        amount(items, PensionUiType.INCOME_PENSION_TOTAL),
                        amount(items, PensionUiType.PREMIUM_PENSION_TOTAL)
                    )
                )
            }
        }
        isLoading.value = true
        viewModelScope.launch {
            val result = service.updatePension(request)
            // Finds the step by its type; -1 when the step is not found.
            val index = steps.indexOfFirst { it.type == answers.type }
            val next = steps.getOrNull(index + 1)
            // A success with a next step moves on: NATIONAL goes to OCCUPATIONAL. A success of
            // PRIVATE has no next step, and any failure also lands here, so both are posted to
            // saved.
            if (result is RepoResult.Success && index >= 0 && next != null) {
                // Stores the typed answers in place of the ones read.
                steps = steps.toMutableList().apply { set(index, answers) }
                question.value = next
            } else {
                // The page reads a success here as the end, and anything else as a refusal of the
                // step shown.
                saved.value = result
            }
            isLoading.value = false
        }
    }
}
