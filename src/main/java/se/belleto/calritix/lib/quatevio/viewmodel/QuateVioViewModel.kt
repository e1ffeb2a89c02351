package se.belleto.calritix.lib.quatevio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.lib.quatevio.api.QuateVioService
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.model.GuardianData
import se.belleto.calritix.lib.quatevio.model.AnswersRequest
import se.belleto.calritix.lib.quatevio.model.CompleteRegistrationRequest
import se.belleto.calritix.lib.quatevio.model.CompletedRegistration
import se.belleto.calritix.lib.quatevio.model.KycAnswersRequest
import se.belleto.calritix.lib.quatevio.model.PersonalIdRequest
import se.belleto.calritix.lib.quatevio.model.Youth
import se.belleto.calritix.lib.quatevio.model.YouthSignupInfo
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import se.belleto.calritix.lib.quatevio.model.YouthSearchDataResponse

/**
 * The child services flow, shared by the screens of one activity: the guardian's children, the
 * search for a child by personal identity number and adding it, and the power-of-attorney answers.
 */
class QuateVioViewModel : ViewModel(), ManagedViewModel {

    private val service by lazy { createService(QuateVioService::class.java) }

    private val mutableViewState = MutableLiveData<ManagedViewState>()
    /** Set by the flow alone (a reset sets it back to success); each change asks the screen shown to load its content. */
    override val viewState: LiveData<ManagedViewState> = mutableViewState

    var dataCache: QuateVioDataCache? = null

    private val mutableDialogState = MutableLiveData<Int?>()
    /** The string resource of a dialog to show, or null. */
    val dialogState: LiveData<Int?> = mutableDialogState
    private val mutableSheetState = MutableLiveData<QuateVioBottomSheetType?>()
    val sheetState: LiveData<QuateVioBottomSheetType?> = mutableSheetState
    private val mutableNavigationState = MutableLiveData<Int?>()
    /** The navigation action id to follow, or null. */
    val navigationState: LiveData<Int?> = mutableNavigationState

    /** The youth the current flow is about (its name titles screens that give no title). */
    var youth: Youth? = null
    /** The child found by the search, added when the guardian confirms. */
    var pendingChild: Youth? = null
    /** The connected youth picked on the overview. */
    var selectedYouth: Youth? = null

    private val mutableGuardianData = MutableLiveData<GuardianData?>()
    val guardianData: LiveData<GuardianData?> = mutableGuardianData
    private val mutableYouthSearchData = MutableLiveData<YouthSearchDataResponse?>()
    val youthSearchData: LiveData<YouthSearchDataResponse?> = mutableYouthSearchData
    private val mutableSearchErrors = MutableLiveData<List<GeneralError>?>()
    val searchErrors: LiveData<List<GeneralError>?> = mutableSearchErrors
    private val mutableChildAdded = MutableLiveData<Boolean?>()
    /** True once the pending child has been added to the guardian. */
    val childAdded: LiveData<Boolean?> = mutableChildAdded
    private var addedChildName: String? = null

    /** The personal identity number typed so far. */
    var personalId: String? = null
    private val mutablePersonalIdNumber = MutableLiveData<String?>()
    /** The error shown under the personal identity number field: null for none, empty for the generic one. */
    val personalIdNumber: LiveData<String?> = mutablePersonalIdNumber

    var hasYouthAccountPowerOfAttorney = false
        private set
    var hasESavingsPowerOfAttorney = false
        private set
    var hasOralPowerOfAttorney = false
        private set
    /** True while a power of attorney must still be confirmed before going on. */
    val powerOfAttorneyCheck = MutableLiveData<Boolean>(false)
    val errorState: LiveData<Boolean> = powerOfAttorneyCheck

    fun setViewState(state: ManagedViewState) {
        mutableViewState.value = state
    }

    fun setDialogState(state: Int?) {
        mutableDialogState.value = state
    }

    fun setSheetState(state: QuateVioBottomSheetType?) {
        mutableSheetState.value = state
    }

    fun setNavigationState(state: Int?) {
        mutableNavigationState.value = state
    }

    fun resetCache() {
        dataCache?.clear()
    }

    /** Forgets the typed personal identity number, the search and the added child. */
    fun clearChildInfo() {
        personalId = null
        mutablePersonalIdNumber.value = null
        mutableYouthSearchData.value = null
        mutableSearchErrors.value = null
        mutableChildAdded.value = null
        addedChildName = null
    }

    /** A validation result for the personal identity number field: an error text, empty for the generic one, or null. */
    fun setValidationStatus(error: String?) {
        mutablePersonalIdNumber.value = error
    }

    fun setShowInputError(show: Boolean) = setValidationStatus(if (show) "" else null)

    /** Twelve digits (YYYYMMDDNNNN, a dash allowed before the last four) whose last ten pass the Luhn check. */
    fun isSearchInputValid(): Boolean {
        val digits = personalId?.trim()?.replace("-", "") ?: return false
        if (digits.length != 12 || !digits.all { it.isDigit() }) return false
        val sum = digits.substring(2).mapIndexed { index, c ->
            val d = (c - '0') * (if (index % 2 == 0) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }

    fun fetchGuardianData() = launchCall({ service.fetchGuardianData() }) {
        mutableGuardianData.value = it
        // In the connect flow the child must now be among the connected ones.
        if (childCustomerNumber != null && it.youths.orEmpty().none { y -> y.customerNumber == childCustomerNumber && y.hasIBAgreement }) {
            mutableConfirmationDialog.value = childName()
        }
    }

    fun searchYouth() {
        val personalNumber = personalId?.trim()?.replace("-", "") ?: return
        dataCache?.searchedPersonalId = personalNumber
        mutableSearchErrors.value = null
        launchCall({ service.searchYouth(PersonalIdRequest(personalNumber)) }, ::onSearchFailed) {
            pendingChild = it.youth
            mutableYouthSearchData.value = it
        }
    }

    /** Adds the child found by the last search to the guardian. */
    fun addChild() {
        val personalNumber = dataCache?.searchedPersonalId ?: personalId?.replace("-", "") ?: return
        launchCall({ service.addChild(PersonalIdRequest(personalNumber)) }, ::onSearchFailed) {
            addedChildName = pendingChild?.name
            pendingChild = null
            mutableGuardianData.value = it
            mutableChildAdded.value = true
        }
    }

    fun getAddedChildName(): String? = addedChildName

    fun hasOwnPowerOfAttorney(): Boolean = false

    fun isConnectDigitalFlow(): Boolean = selectedYouth == null && youth != null

    fun isRegisterChildFlow(): Boolean = youth == null

    fun onYouthAccountPowerOfAttorneyChecked(checked: Boolean) {
        hasYouthAccountPowerOfAttorney = checked
        if (checked) powerOfAttorneyCheck.value = false
    }

    fun onESavingsPowerOfAttorneyChecked(checked: Boolean) {
        hasESavingsPowerOfAttorney = checked
        if (checked) powerOfAttorneyCheck.value = false
    }

    fun onOralPowerOfAttorneyChecked(checked: Boolean) {
        hasOralPowerOfAttorney = checked
        if (checked) powerOfAttorneyCheck.value = false
    }

    /** The child being connected to the digital youth services, and the outcome of its connecting. */
    var childCustomerNumber: String? = null
    private var connectingYouth: Youth? = null
    private var newAccountOpened = false
    private val mutableYouthConnected = MutableLiveData<Boolean?>()
    val youthConnected: LiveData<Boolean?> = mutableYouthConnected
    private val mutableConfirmationDialog = MutableLiveData<String?>()
    /** A message to show when the connected child is still not among the guardian's connected children. */
    val confirmationDialog: LiveData<String?> = mutableConfirmationDialog

    /** Drops the answers of an earlier connect flow. */
    fun resetState() {
        connectingYouth = null
        childCustomerNumber = null
        newAccountOpened = false
        mutableYouthConnected.value = null
        mutableConfirmationDialog.value = null
    }

    fun childName(): String? = connectingYouth?.name

    /** The answers of the customer-knowledge step, asked after the child is picked. */
    val depositQuestionsState = MutableStateFlow(KycQuestionsState())
    /** Set when the flow can't go on for the picked child. */
    val showAllFlowsDialog = MutableLiveData<Boolean>()
    val showValidationError = MutableLiveData<Boolean>()
    private val mutableKycDialog = MutableLiveData<String?>()
    /** The name of the child whose answers could not be sent, for the dialog that says so. */
    val kycDialog: LiveData<String?> = mutableKycDialog

    val youthCustomerNumber: String? get() = connectingYouth?.customerNumber

    /** The amount bracket picked for the customer-knowledge question. */
    var amountPaymentAccount: String?
        get() = depositQuestionsState.value.youthCustomerKnowledgeAnswer
        set(value) = depositQuestionsState.update { it.copy(youthCustomerKnowledgeAnswer = value, showKycError = false) }

    /** Picks [youth] for the connect flow; the answers are asked before it is connected. */
    fun selectYouthToConnect(youth: Youth) {
        connectingYouth = youth
        childCustomerNumber = youth.customerNumber
        depositQuestionsState.value = KycQuestionsState()
        showAllFlowsDialog.value = false
    }

    fun childAccountType(): String = "youth-account"

    fun totalStepsRes(): Int = R.integer.child_services_step3

    /** Connects the picked child with the answers given; a failure is shown through [kycDialog]. */
    fun submitKycAnswers() {
        val youth = connectingYouth ?: return
        val answers = depositQuestionsState.value
        launchCall(
            { service.connectYouth(youth.id, KycAnswersRequest(answers.youthCustomerKnowledgeAnswer, answers.regularlyDepositAnswer)) },
            { error -> onSearchFailed(error); mutableKycDialog.value = childName() }
        ) {
            newAccountOpened = it.newAccountOpened
            mutableGuardianData.value = GuardianData(it.youths)
            mutableYouthConnected.value = true
        }
    }

    fun hasExistingAccount(): Boolean = !newAccountOpened

    companion object {
        /** The question sets of the register flow: the accounts that may be opened, the connect question, tax residency. */
        const val TRANSACTION_ACCOUNT = "TRANSACC"
        const val SAVINGS_ACCOUNT = "SAVINGSACC"
        const val CONNECT_DIGITAL_YOUTH = "CONNECT_DIGITAL_YOUTH"
        const val TAX_RESIDENCY = "TAXRESIDENCY"
    }

    // region register your child

    /** The personal identity number typed, without its dash. */
    private fun typedPersonalNumber() = personalId?.trim()?.replace("-", "")

    /** The register flow's child: given once the bank has found it for the number typed. */
    fun needsChildLookup(): Boolean =
        dataCache?.childInfo?.value?.customerInformation?.userId?.replace("-", "") != typedPersonalNumber()

    /** Finds the child of the number typed (an invalid number shows the field's error) and then registers it. */
    fun lookupChild() {
        if (!isSearchInputValid()) {
            setShowInputError(true)
            return
        }
        val cache = dataCache ?: return
        cache.loadingLiveData.value = true
        launchCall({ service.lookupChild(PersonalIdRequest(typedPersonalNumber()!!)) }, ::onRegistrationFailed) {
            cache.childInfo.value = it
            cache.loadingLiveData.value = false
            registerChild(true)
        }
    }

    /**
     * Starts the registration of the child found for the number typed (none found, nothing happens);
     * the bank keeps it. [navigate] goes on to the child's details once kept.
     */
    fun registerChild(navigate: Boolean) {
        val cache = dataCache ?: return
        if (needsChildLookup()) return
        val number = cache.childInfo.value?.customerInformation?.userId ?: return
        cache.loadingLiveData.value = true
        launchCall({ service.registerChild(PersonalIdRequest(number)) }, ::onRegistrationFailed) {
            cache.registration = it
            cache.loadingLiveData.value = false
            if (navigate) setNavigationState(R.id.toChildInfoFragment)
        }
    }

    /** A failed lookup or registration: its code (the bank's, 5 where it gives none) opens the error page. */
    private fun onRegistrationFailed(error: RepoResult.Error<*>) {
        dataCache?.loadingLiveData?.value = false
        val code = (error.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.code?.toIntOrNull()
        dataCache?.regResultLiveData?.value = code ?: 5
    }

    /** Back on the register screen (from an error page too): the last error is shown no more. */
    fun onScreenResumed() {
        dataCache?.regResultLiveData?.value = null
    }

    fun isChildSignup(): Boolean = youthSignupInfo.value == null

    val youthSignupInfo: LiveData<YouthSignupInfo?> = MutableLiveData()

    /** The child's given names and surname as the register has them. */
    fun getFullName(): String? = dataCache?.childInfo?.value?.customerInformation?.let {
        listOfNotNull(it.firstName, it.lastName).joinToString(" ")
    }

    fun getLastName(): String? = dataCache?.childInfo?.value?.customerInformation?.lastName

    fun isPowerOfAttorneyRequired(): Boolean = dataCache?.childInfo?.value?.powerOfAttorneyRequired == true

    /** The other guardian's power of attorney, confirmed with the switch of the child's details. */
    val powerOfAttorneyConfirmed: Boolean get() = hasOralPowerOfAttorney

    /** The child's age in whole years from its personal identity number, as analytics reports it ("age-9" for v1). */
    fun analyticsMinorInfo(v1: Boolean): String {
        val birth = dataCache?.childInfo?.value?.customerInformation?.userId?.take(8)
        val age = runCatching {
            Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).years
        }.getOrNull()
        return if (v1) "age-$age" else "$age"
    }

    /** Fetches the know-your-customer questions of [accountType] once; [getKycQuestions] reads them. */
    fun loadKycQuestions(accountType: String?) = fetchQuestions(accountType)

    fun getKycQuestions(accountType: String?): List<KycQuestion?> = getQuestions(accountType)

    fun getFirstKycQuestion(accountType: String?): KycQuestion? = getKycQuestions(accountType).firstOrNull()

    /** Keeps [answer] to [question]; of a question with one answer, the option picked shows as picked when shown anew. */
    fun onKycAnswered(question: KycQuestion, answer: Answer) {
        dataCache?.kycAnswers?.put(question.id, answer)
        if ((question.meta?.maxAnswers ?: 1) == 1) question.options?.forEach { it.selected = it.key == answer.key }
    }

    /**
     * Fetches the bank's questions of the set [key] (an account type, or the tax residency's) once into the
     * cache's [QuateVioDataCache.questions], each of [KycQuestion.group] [key]; [then] runs once they are there.
     */
    fun fetchQuestions(key: String?, then: () -> Unit = {}) {
        val cache = dataCache ?: return
        if (!cache.fetchedQuestionSets.add(key)) return then()
        cache.loadingLiveData.value = true
        launchCall({ service.fetchKycQuestions(key) }, {
            cache.fetchedQuestionSets.remove(key)
            onStepRefused(it)
        }) { questions ->
            // Asked unless a step turns one off; the answered flag starts unset.
            cache.questions.addAll(questions.map { it.copy(group = key, isEnabled = true, isSelected = false) })
            cache.loadingLiveData.value = false
            then()
        }
    }

    /** The cached questions of the set [key], in the bank's order. */
    fun getQuestions(key: String?): List<KycQuestion?> = dataCache?.questions.orEmpty().filter { it?.group == key }

    /** The first question of the set [key]: for an account type, whether to open that account. */
    fun getQuestion(key: String?): KycQuestion? = getQuestions(key).firstOrNull()

    /** Picks the answer [optionKey] (the [id]th) of the question of the set [key] that is asked. */
    fun onRadioGroupButtonListener(key: String, id: String, optionKey: String) {
        val question = getQuestions(key).firstOrNull { it?.isEnabled == true } ?: return
        question.answers?.forEach { it.selected = it.key == optionKey }
        question.isSelected = question.answers?.any { it.selected == true } == true
    }

    /** The youth account is chosen: the guardian is asked whether to connect the child's digital services too. */
    val connectDigitalYouthSelected: Boolean get() = isAccountSelected(this, TRANSACTION_ACCOUNT)

    /** Another guardian's power of attorney is needed for what the guardian chooses for the child. */
    fun hasPowerOfAttorney(): Boolean = isPowerOfAttorneyRequired()

    /** Raised when a chosen account still lacks the other guardian's confirmed power of attorney (the item shows its error). */
    val poaRequired: MutableLiveData<Boolean> get() = powerOfAttorneyCheck

    /** True when each chosen account has its power of attorney confirmed. */
    fun updatePoAInformation(): Boolean =
        (!isAccountSelected(this, TRANSACTION_ACCOUNT) || hasYouthAccountPowerOfAttorney) &&
            (!isAccountSelected(this, SAVINGS_ACCOUNT) || hasESavingsPowerOfAttorney)

    /** The accounts chosen for analytics: "ta-yes:sa-no" (v1) or "ta:yes|sa:no". */
    fun createAnalyticsState(v1: Boolean): String {
        val ta = if (isAccountSelected(this, TRANSACTION_ACCOUNT)) "yes" else "no"
        val sa = if (isAccountSelected(this, SAVINGS_ACCOUNT)) "yes" else "no"
        return if (v1) "ta-$ta:sa-$sa" else "ta:$ta|sa:$sa"
    }

    /**
     * Sends the tax residency answers of the register flow's child; the bank keeps them or refuses (a tax residence
     * abroad, a question not answered: its message goes to [registrationError]). Kept, the account questions are
     * fetched and the flow goes on to the choice of accounts.
     */
    fun submitTaxResidency() {
        val cache = dataCache ?: return
        val registration = cache.registration ?: return
        cache.loadingLiveData.value = true
        launchCall({ service.saveTaxResidency(registration.id, AnswersRequest(answersOf(TAX_RESIDENCY))) }, ::onStepRefused) {
            fetchQuestions(TRANSACTION_ACCOUNT) {
                fetchQuestions(SAVINGS_ACCOUNT) {
                    cache.loadingLiveData.value = false
                    setNavigationState(R.id.toChooseAccountFragment)
                }
            }
        }
    }

    /** Registers the child as a customer with the accounts chosen and the answers given; the bank opens the accounts. */
    fun completeRegistration() {
        val cache = dataCache ?: return
        val registration = cache.registration ?: return
        val accounts = listOf(TRANSACTION_ACCOUNT, SAVINGS_ACCOUNT).filter { isAccountSelected(this, it) }
        val connect = getQuestions(CONNECT_DIGITAL_YOUTH).firstOrNull { it?.isEnabled == true }
            ?.answers?.any { it.selected == true && it.value == "Yes" } == true
        val answers = accounts.flatMap { type -> answersOf(type).toList() }.toMap()
        cache.loadingLiveData.value = true
        launchCall(
            { service.completeRegistration(registration.id, CompleteRegistrationRequest(accounts, connect && TRANSACTION_ACCOUNT in accounts, answers)) },
            ::onStepRefused
        ) {
            cache.loadingLiveData.value = false
            mutableRegistrationDone.value = it
        }
    }

    private val mutableRegistrationError = MutableLiveData<String?>()
    /** The bank's refusal of a step of the register flow, to show; null once shown. */
    val registrationError: LiveData<String?> = mutableRegistrationError
    private val mutableRegistrationDone = MutableLiveData<CompletedRegistration?>()
    /** The child registered as a customer, with the accounts opened. */
    val registrationDone: LiveData<CompletedRegistration?> = mutableRegistrationDone

    fun clearRegistrationError() {
        mutableRegistrationError.value = null
    }

    /** The answers given to the displayed questions of the set [key], by question id. */
    private fun answersOf(key: String): Map<String, String> = getQuestions(key).filterNotNull()
        .filter { it.isDisplayed }
        .mapNotNull { q -> dataCache?.kycAnswers?.get(q.id)?.key?.let { q.id!! to it } }
        .toMap()

    /** Every displayed question of the set [key] has an answer. */
    fun allAnswered(key: String): Boolean = getQuestions(key).filterNotNull()
        .filter { it.isDisplayed }
        .all { dataCache?.kycAnswers?.containsKey(it.id) == true }

    private fun onStepRefused(error: RepoResult.Error<*>) {
        dataCache?.loadingLiveData?.value = false
        val message = (error.errorMessages as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message
        mutableRegistrationError.value = message.orEmpty()
    }

    // endregion

    private fun onSearchFailed(error: RepoResult.Error<*>) {
        val messages = when (val errors = error.errorMessages) {
            is RemoteErrorMessages -> errors.generalErrors.orEmpty().map { GeneralError(it.message) }
            is LocalErrorMessages, null -> emptyList()
        }
        mutableSearchErrors.value = messages
    }

    private fun <T> launchCall(
        call: suspend () -> RepoResult<T>,
        onError: (RepoResult.Error<*>) -> Unit = {},
        onSuccess: (T) -> Unit
    ) {
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> onSuccess(result.data)
                is RepoResult.Error -> onError(result)
            }
        }
    }
}
