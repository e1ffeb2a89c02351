/*
 * Runs one health declaration errand for its screens. Screens send an Action to onAction, which
 * either changes the single State in a StateFlow at once or launches a call to the bank in
 * viewModelScope and writes the answer back into State. One-off moves between screens go out as
 * Effects through a buffered channel. UpdateCaseId must come first, because each call to the bank
 * returns early without a case id. Step 1 holds the personal questions, steps 2 to totalSteps - 1
 * hold one health question each, and step totalSteps is the summary.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.Disclosure
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.PersonalQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.service.HealthDeclarationsService
import se.sparbankerna.calritix.R

/**
 * The insurance health declaration of one errand of the bank (its case id); its [State] is what the screens show,
 * its [Effect]s where they go.
 */
class HealthDeclarationsViewModel(
    private val service: HealthDeclarationsService = createService(HealthDeclarationsService::class.java),
) : ViewModel() {

    /**
     * What the questionnaire screens show: [isLoading] while a request runs; the case's [title] and [description]
     * from the bank (empty until loaded); [error] the bank's refusal of the case; [signingOrder] the signing of a
     * signed case; [bottomSheetState] the help sheet open. The questionnaire: step 1 holds the [personalQuestions],
     * steps 2 to [totalSteps] - 1 a question of [disclosureQuestions] each ([currentQuestion] the one of
     * [currentStep]), the last step ([lastStep] = [totalSteps]) the summary; [errorMessage] the bank's refusal of an
     * answer or the approval; [status] AWAITING_SIGNING with the signing [orderId] once approved.
     */
    data class State(
        val isLoading: Boolean = false,
        val caseId: String? = null,
        val title: String = "",
        val description: String = "",
        val error: String? = null,
        val signingOrder: String? = null,
        val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
        @JvmField val currentStep: Int = 1,
        val totalSteps: Int = 0,
        @JvmField val lastStep: Int = 0,
        val personalQuestions: List<PersonalQuestion> = emptyList(),
        val disclosureQuestions: List<BaseQuestion> = emptyList(),
        @JvmField val currentQuestion: BaseQuestion? = null,
        val errorMessage: String? = null,
        val status: String? = null,
        val orderId: String? = null,
        val searchResults: List<String> = emptyList(),
        val disclosures: Selection = Selection(),
    )

    /** The choices of the selection question being answered ([items]; none while no selection is open). */
    data class Selection(
        val items: List<String> = emptyList(),
        val questionCode: String = "",
        val disclosureName: String = "",
        val questionId: Long = 0,
    )

    /** The help sheets of the information step. */
    enum class BottomSheetState { NONE, FAQ, PERSONAL_DATA, WHAT_HAPPENS_NEXT }

    /** Which way a step change goes. */
    enum class Navigation { NEXT, BACK }

    /**
     * Everything a screen can ask of this view model. onAction's when covers every case, so a new
     * action must be handled there before the code compiles.
     */
    sealed interface Action {
        data class UpdateCaseId(val caseId: String) : Action
        data object InitialLoad : Action
        data class UpdateBottomSheetDialog(val bottomSheetState: BottomSheetState) : Action
        data object OnBackClick : Action
        data object NavigateBackToDashboard : Action
        data object OpenInternalWebView : Action
        data object OpenDocument : Action
        data object FetchSigningOrders : Action
        data object FindStepWithUnansweredQuestions : Action
        data class UpdateCurrentStep(val navigation: Navigation) : Action
        data object Cancel : Action
        /**
         * Callbacks the screen registers for accessibility. The view model keeps the last set
         * given, calling announce with a string resource and announceError with an error text.
         */
        data class SetAccessibilityAnnouncements(
            val announcePersonalQuestions: () -> Unit,
            val announce: (Int) -> Unit,
            val announceError: (Any?) -> Unit,
            val refresh: () -> Unit,
        ) : Action
        data class UpdatePersonalQuestions(val navigation: Navigation) : Action
        data object UpdatePersonalQuestionsFromSummary : Action
        data class SetCurrentStep(val step: Int) : Action
        data class GoToStep(val step: Int) : Action
        data object NavigateContinue : Action
        data class UpdatePersonalQuestionAnswer(val question: PersonalQuestion, val answer: String) : Action
        data class UpdateQuestionAnswer(val question: BaseQuestion, val answer: String) : Action
        data class UpdateDisclosureAnswer(
            val questionCode: String,
            val disclosureName: String,
            val question: DisclosureQuestion,
            val answer: String,
        ) : Action
        data class UpdateDisclosureQuestion(
            val questionCode: String,
            val disclosureName: String,
            val disclosureId: Long,
            val answerValue: String,
            val answer: Boolean,
        ) : Action
        data class MarkDisclosureForRemoval(val questionCode: String, val disclosure: Disclosure) : Action
        data class SubmitCondition(val questionCode: String, val condition: String) : Action
        data class UpdateSelectionQuestion(
            val questionCode: String,
            val disclosureName: String,
            val question: DisclosureQuestion,
        ) : Action
        data class UpdateSelectedDisclosure(val disclosure: String) : Action
        data class SearchConditions(val query: String) : Action
    }

    /**
     * One-off navigation requests, handled by EffectCollector's emit. Each one is delivered once
     * rather than kept as state.
     */
    sealed interface Effect {
        data object NavigateBack : Effect
        data object NavigateContinue : Effect
        data object NavigateCancel : Effect
        /** The customer has signed the declaration: the errand is confirmed. */
        data class NavigateToConfirmation(val caseId: String) : Effect
    }

    /**
     * The only writer of State. Every change replaces the whole value with a copy, and coroutines
     * read state.value again after their call returns, so changes made in the meantime are kept.
     */
    private val mutableState = MutableStateFlow(State())
    @JvmField
    val state: StateFlow<State> = mutableState

    /**
     * trySend never suspends. An effect sent while no screen collects waits in the buffer, and
     * receiveAsFlow hands each effect to a single collector.
     */
    private val effects = Channel<Effect>(Channel.BUFFERED)
    val effect: Flow<Effect> = effects.receiveAsFlow()

    /**
     * Null until SetAccessibilityAnnouncements arrives. Each use goes through ?., so nothing is
     * announced before then.
     */
    private var announcements: Action.SetAccessibilityAnnouncements? = null
    /**
     * Holds the code and disclosure marked by MarkDisclosureForRemoval until remove() acts on
     * them. This lets the answer of the confirmation dialog trigger the removal later.
     */
    private var disclosureToRemove: Pair<String, Disclosure>? = null
    /**
     * The running condition search. It is cancelled when a new query arrives, so an older response
     * cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    fun onAction(action: Action) {
        when (action) {
            is Action.UpdateCaseId -> mutableState.value = mutableState.value.copy(caseId = action.caseId)
            // load needs the case id, so UpdateCaseId must come before InitialLoad or nothing is
            // requested.
            Action.InitialLoad -> load()
            is Action.UpdateBottomSheetDialog ->
                mutableState.value = mutableState.value.copy(bottomSheetState = action.bottomSheetState)
            Action.OnBackClick, Action.NavigateBackToDashboard -> effects.trySend(Effect.NavigateBack)
            // "Fyll i hälsodeklarationen": the questionnaire.
            Action.OpenInternalWebView -> effects.trySend(Effect.NavigateContinue)
            // The documents and the signing orders of a signed case are not in the build yet (see the README).
            Action.OpenDocument, Action.FetchSigningOrders -> Unit
            // Reloads the whole questionnaire from the bank and opens it on the first incomplete
            // step.
            Action.FindStepWithUnansweredQuestions -> loadQuestionnaire()
            is Action.UpdateCurrentStep -> updateCurrentStep(action.navigation)
            Action.Cancel -> effects.trySend(Effect.NavigateCancel)
            is Action.SetAccessibilityAnnouncements -> announcements = action
            is Action.UpdatePersonalQuestions -> savePersonalQuestions(action.navigation)
            // A null navigation saves step 1's answers from the summary without moving, so the
            // summary stays open.
            Action.UpdatePersonalQuestionsFromSummary -> savePersonalQuestions(null)
            is Action.SetCurrentStep -> goToStep(action.step)
            is Action.GoToStep -> goToStep(action.step)
            // On step 1 the personal answers are saved before moving on. Any other step goes
            // through continueFromQuestion, which checks and saves the current health question.
            Action.NavigateContinue ->
                if (state.value.currentStep == 1) savePersonalQuestions(Navigation.NEXT) else continueFromQuestion()
            is Action.UpdatePersonalQuestionAnswer -> mutableState.value = state.value.copy(
                personalQuestions = state.value.personalQuestions.map {
                    // The answer is kept locally only. savePersonalQuestions sends all of step 1
                    // to the bank later.
                    if (it.questionCode == action.question.questionCode) it.copy(answerValue = action.answer) else it
                }
            )
            is Action.UpdateQuestionAnswer -> saveQuestion(action.question.copy(answerValue = action.answer), false)
            is Action.UpdateDisclosureAnswer ->
                updateDisclosureAnswer(action.questionCode, action.disclosureName, action.question.id, action.answer)
            is Action.UpdateDisclosureQuestion ->
                updateDisclosureAnswer(action.questionCode, action.disclosureName, action.disclosureId, action.answerValue)
            is Action.MarkDisclosureForRemoval -> disclosureToRemove = action.questionCode to action.disclosure
            is Action.SubmitCondition -> submitCondition(action.questionCode, action.condition)
            is Action.UpdateSelectionQuestion -> mutableState.value = state.value.copy(
                disclosures = Selection(action.question.options, action.questionCode, action.disclosureName, action.question.id)
            )
            is Action.UpdateSelectedDisclosure -> state.value.disclosures.let {
                // Uses the question code, disclosure name and question id stored by the last
                // UpdateSelectionQuestion, so that action must come first. The picked option
                // becomes the answer.
                updateDisclosureAnswer(it.questionCode, it.disclosureName, it.questionId, action.disclosure)
            }
            is Action.SearchConditions -> searchConditions(action.query)
        }
    }

    /** The customer leaves the questionnaire (the answers given are kept at the bank). */
    fun cancel() {
        effects.trySend(Effect.NavigateBack)
    }

    /** Removes the disclosure the customer chose to remove, at the bank too. */
    fun remove() {
        // If nothing is marked, nothing is removed. The mark is cleared before the lookup, so a
        // second call does nothing.
        val (code, disclosure) = disclosureToRemove ?: return
        disclosureToRemove = null
        val question = state.value.disclosureQuestions.firstOrNull { it.questionCode == code } ?: return
        // List minus drops the first element equal to the marked disclosure, comparing its name,
        // status, flag and questions. The shortened question is then saved like any other answer.
        saveQuestion(question.copy(disclosures = question.disclosures - disclosure), false)
    }

    /** Sends the declaration to be signed; the bank refuses one with a question unanswered. */
    fun approve() {
        val caseId = state.value.caseId ?: return
        // Clears the last error before the request, so only this approval's refusal is shown.
        mutableState.value = state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            // On success, status and orderId come from the bank's response. updateCurrentStep
            // later checks that status for AWAITING_SIGNING.
            mutableState.value = when (val result = service.approve(caseId)) {
                is RepoResult.Success ->
                    state.value.copy(isLoading = false, status = result.data.status, orderId = result.data.orderId)
                is RepoResult.Error -> state.value.copy(isLoading = false, errorMessage = message(result))
            }
            // Only a refusal is announced. A success leaves errorMessage null, so nothing is said.
            state.value.errorMessage?.let { announcements?.announceError?.invoke(it) }
        }
    }

    /** Asks the bank for the case: what it asks of the customer, or why the bank refuses it. */
    private fun load() {
        val caseId = mutableState.value.caseId ?: return
        mutableState.value = mutableState.value.copy(isLoading = true)
        viewModelScope.launch {
            // A refusal stores only the error's code as text, in error, which is kept apart from
            // the questionnaire's errorMessage.
            mutableState.value = when (val result = service.case(caseId)) {
                is RepoResult.Success -> mutableState.value.copy(
                    isLoading = false,
                    title = result.data.title.orEmpty(),
                    description = result.data.description.orEmpty(),
                    error = null
                )
                is RepoResult.Error -> mutableState.value.copy(
                    isLoading = false,
                    error = "${result.code}"
                )
            }
        }
    }

    /** The questionnaire with the answers the bank keeps, opened on the first step that still lacks an answer. */
    private fun loadQuestionnaire() {
        val caseId = state.value.caseId ?: return
        mutableState.value = state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = service.questionnaire(caseId)) {
                is RepoResult.Success -> {
                    val data = result.data
                    // One step for the personal questions, one per health question and one for the
                    // summary. Three questions give 5 steps, with the summary as step 5.
                    val total = data.questions.size + 2
                    // Step 1 while any personal answer is null or empty. Otherwise it is the first
                    // health question with no answer or with disclosure questions the bank still
                    // misses: index i gives step i + 2, so index 1 is step 3. An index of -1
                    // (everything complete) gives the summary.
                    val step = when {
                        data.personalQuestions.any { it.answerValue.isNullOrEmpty() } -> 1
                        else -> data.questions.indexOfFirst { it.answerValue == null || it.unanswered.isNotEmpty() }
                            .let { if (it < 0) total else it + 2 }
                    }
                    // totalSteps and lastStep get the same value, so the summary is both the last
                    // step and the step count.
                    mutableState.value = state.value.copy(
                        isLoading = false,
                        personalQuestions = data.personalQuestions,
                        disclosureQuestions = data.questions,
                        totalSteps = total,
                        lastStep = total,
                    ).atStep(step)
                }
                is RepoResult.Error -> mutableState.value = state.value.copy(isLoading = false, errorMessage = message(result))
            }
        }
    }

    /**
     * Step n shows question n - 2, so getOrNull gives step 1 and the summary a null
     * currentQuestion. Any error shown is cleared on a step change.
     */
    private fun State.atStep(step: Int): State =
        copy(currentStep = step, currentQuestion = disclosureQuestions.getOrNull(step - 2), errorMessage = null)

    private fun goToStep(step: Int) {
        // Clamps the step into 1..totalSteps. With 5 steps, a request for 7 opens step 5. Before
        // the questionnaire loads (0 steps), every request opens step 1.
        mutableState.value = state.value.atStep(step.coerceIn(1, maxOf(1, state.value.totalSteps)))
        // Tests the requested step, not the clamped one, so a request for 0 that lands on step 1
        // announces nothing.
        if (step == 1) announcements?.announcePersonalQuestions?.invoke()
    }

    private fun updateCurrentStep(navigation: Navigation) {
        val current = state.value
        when {
            // Back from the signing: the bank tells whether the customer signed.
            current.status == "AWAITING_SIGNING" -> checkSigned()
            // Back from step 1 leaves the questionnaire. Next from the summary stays there,
            // because goToStep clamps.
            navigation == Navigation.BACK && current.currentStep <= 1 -> effects.trySend(Effect.NavigateBack)
            navigation == Navigation.BACK -> goToStep(current.currentStep - 1)
            else -> goToStep(current.currentStep + 1)
        }
    }

    private fun checkSigned() {
        val caseId = state.value.caseId ?: return
        // The status is cleared in the same change, so the signing is not started again.
        mutableState.value = state.value.copy(status = null, isLoading = true)
        viewModelScope.launch {
            val result = service.questionnaire(caseId)
            // Loading ends before the outcome is known, whether or not the call succeeded.
            mutableState.value = state.value.copy(isLoading = false)
            // Only a successful reload whose status is exactly SIGNED opens the confirmation. A
            // failed call or any other status shows the not-signed message.
            if (result is RepoResult.Success && result.data.status == "SIGNED") {
                effects.trySend(Effect.NavigateToConfirmation(caseId))
            } else {
                mutableState.value = state.value.copy(errorMessage = NOT_SIGNED)
            }
        }
    }

    /** Keeps the answers of step 1 at the bank, then moves as [navigation] says (stays for none). */
    private fun savePersonalQuestions(navigation: Navigation?) {
        val caseId = state.value.caseId ?: return
        // Keys are the names of the question codes, such as HEIGHT. A question without a code gets
        // the empty key. A later question with a key already used replaces the earlier answer.
        val answers = state.value.personalQuestions.associate { it.questionCode?.name.orEmpty() to it.answerValue }
        announcements?.announce?.invoke(R.string.accessibility_saving_answer)
        mutableState.value = state.value.copy(isLoading = true, errorMessage = null)
        viewModelScope.launch {
            when (val result = service.savePersonalAnswers(caseId, answers)) {
                is RepoResult.Success -> {
                    mutableState.value = state.value.copy(isLoading = false)
                    // Moves only after the bank has kept the answers. With null navigation the
                    // screen stays where it is.
                    navigation?.let { updateCurrentStep(it) }
                }
                is RepoResult.Error -> {
                    // A refusal sends the screen back to step 1 with the error. atStep alone would
                    // clear the error, so atStepKeepingError puts it back.
                    mutableState.value = state.value.copy(isLoading = false, errorMessage = message(result)).atStepKeepingError(1)
                    announcements?.announceError?.invoke(state.value.errorMessage)
                }
            }
        }
    }

    private fun State.atStepKeepingError(step: Int): State = atStep(step).copy(errorMessage = errorMessage)

    /**
     * Sets the answer of the disclosure question with this id, under the named disclosure of
     * questionCode, locally only. The bank gets it when the whole question is next saved.
     */
    private fun updateDisclosureAnswer(questionCode: String, disclosureName: String, id: Long, answer: String) {
        mutableState.value = state.value.let { current ->
            val questions = current.disclosureQuestions.map { question ->
                if (question.questionCode != questionCode) question
                else question.copy(disclosures = question.disclosures.map { disclosure ->
                    if (disclosure.disclosureName != disclosureName) disclosure
                    else disclosure.copy(disclosureQuestions = disclosure.disclosureQuestions.map {
                        if (it.id == id) it.copy(answerValue = answer) else it
                    })
                })
            }
            // currentQuestion is taken again from the new list, or the screen would keep showing
            // the old answer.
            current.copy(disclosureQuestions = questions, currentQuestion = questions.getOrNull(current.currentStep - 2))
        }
    }

    /** The question's step: its answers are kept at the bank, and the step goes on once nothing is missing. */
    private fun continueFromQuestion() {
        // With no current question, as on the summary, the next step is requested, and goToStep's
        // clamp keeps it on the summary.
        val question = state.value.currentQuestion ?: return goToStep(state.value.currentStep + 1)
        // Only the health question's own answer is checked here. Missing disclosure answers are
        // reported by the bank after saving.
        if (question.answerValue == null) {
            mutableState.value = state.value.copy(errorMessage = ANSWER_REQUIRED)
            announcements?.announceError?.invoke(ANSWER_REQUIRED)
            return
        }
        saveQuestion(question, true)
    }

    /** Keeps [question]'s answers at the bank and shows the question as the bank has it; goes on when [next] and complete. */
    private fun saveQuestion(question: BaseQuestion, next: Boolean) {
        val caseId = state.value.caseId ?: return
        announcements?.announce?.invoke(R.string.accessibility_saving_answer)
        // The answer shows at once; the bank's question replaces it once kept.
        mutableState.value = state.value.let { current ->
            val questions = current.disclosureQuestions.map { if (it.questionCode == question.questionCode) question else it }
            current.copy(isLoading = true, errorMessage = null, disclosureQuestions = questions,
                currentQuestion = questions.getOrNull(current.currentStep - 2))
        }
        viewModelScope.launch {
            when (val result = service.saveAnswer(caseId, question.questionCode, question)) {
                is RepoResult.Success -> {
                    val kept = result.data
                    val current = state.value
                    // The bank's copy replaces the question with its code in the current list, not
                    // in the list from before the call, so answers given to other questions in the
                    // meantime stay.
                    val questions = current.disclosureQuestions.map { if (it.questionCode == kept.questionCode) kept else it }
                    mutableState.value = current.copy(
                        isLoading = false,
                        disclosureQuestions = questions,
                        currentQuestion = questions.getOrNull(current.currentStep - 2)
                    )
                    // Goes on only when asked to and when the bank reports no unanswered
                    // disclosure questions. Otherwise the step stays, with the answer-required
                    // message.
                    if (next) {
                        if (kept.unanswered.isEmpty()) goToStep(current.currentStep + 1)
                        else mutableState.value = state.value.copy(errorMessage = ANSWER_REQUIRED)
                    }
                }
                is RepoResult.Error -> mutableState.value = state.value.copy(isLoading = false, errorMessage = message(result))
            }
            // Announces any error left by this save, whether it is the bank's refusal or the
            // missing answers.
            state.value.errorMessage?.let { announcements?.announceError?.invoke(it) }
        }
    }

    /** Adds the condition [condition] as a disclosure of the question; the bank gives it its questions. */
    private fun submitCondition(questionCode: String, condition: String) {
        val question = state.value.disclosureQuestions.firstOrNull { it.questionCode == questionCode } ?: return
        // A condition already added under the same name is ignored, so picking it twice adds it
        // once.
        if (question.disclosures.any { it.disclosureName == condition }) return
        // The new disclosure has no questions of its own. The bank's returned question fills them
        // in, and saveQuestion replaces the local question with it.
        saveQuestion(question.copy(disclosures = question.disclosures + Disclosure(disclosureName = condition)), false)
    }

    /** The conditions the bank finds for [query] (none for an empty one). */
    private fun searchConditions(query: String) {
        searchJob?.cancel()
        // A blank query clears the results without a request. The earlier search has just been
        // cancelled, so it cannot refill them.
        if (query.isBlank()) {
            mutableState.value = state.value.copy(searchResults = emptyList())
            return
        }
        announcements?.announce?.invoke(R.string.accessibility_searching_conditions)
        searchJob = viewModelScope.launch {
            val result = service.searchConditions(query)
            // A failed search shows as an empty list, the same as no matches.
            mutableState.value = state.value.copy(searchResults = (result as? RepoResult.Success)?.data.orEmpty())
        }
    }

    /**
     * Takes the first general error of the bank's message, else its first field error, else the
     * general fallback text. The fallback is also used for any other kind of error.
     */
    private fun message(result: RepoResult.Error<*>): String =
        (result.errorMessages as? RemoteErrorMessages)?.let { remote ->
            remote.generalErrors?.firstOrNull()?.message ?: remote.fieldErrors?.firstOrNull()?.message
        } ?: GENERAL_ERROR

    /**
     * Texts shown to the customer as errorMessage.
     */
    private companion object {
        const val ANSWER_REQUIRED = "Svara på alla frågor för att gå vidare."
        const val NOT_SIGNED = "Hälsodeklarationen är inte signerad än."
        const val GENERAL_ERROR = "Något gick fel. Försök igen senare."
    }
}
