/*
 * Shows the health-declaration questionnaire in one recycler view. Its single adapter holds
 * rootSection, which nests questionSection, personalSection and the buttons footer. onViewCreated
 * starts collectors for the state and effect flows of a view model shared with the activity, and
 * QuestionnaireStateCollector rebuilds the sections on each state. Results from the cancel, remove
 * and approve dialogs are passed on to the view model. The validity helpers read the latest state
 * value together with the TextInputField items now in personalSection, so they depend on what the
 * collector last put there.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import kotlinx.coroutines.launch
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.Disclosure
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.model.PersonalQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.QuestionnaireButtons
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.TextInputField
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Navigation
import se.belleto.calritix.lib.accessibility.extensions.announceText
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

internal class QuestionnaireFragment: Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * Scoped to the activity, so every step and the dialogs opened from this fragment share one
     * state.
     */
    val viewModel: HealthDeclarationsViewModel by activityViewModels()

    private var _binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Null from onDestroyView until the next onViewCreated. The collector and the announcement
     * callbacks reach the view only through safe calls, so work that arrives while no view exists
     * is skipped.
     */
    val binding get() = _binding

    /**
     * Code of the disclosure question that personalSection shows now; an empty string means none.
     * The collector clears personalSection only when this differs from the incoming question, and
     * resets it on the personal and summary steps.
     */
    var currentQuestionCode: String = ""
    val rootSection = Section()
    val questionSection = Section()
    val personalSection = Section()
    /**
     * Turned on by a summary entry before it jumps to a step, so that step labels the action
     * button with the summary text; the collector turns it off each time it renders the summary.
     */
    @JvmField
    var summaryMode = false

    /**
     * Footer shared by all steps; each handler is built from this fragment and its own number.
     */
    @JvmField
    val buttons = QuestionnaireButtons(
        QuestionnaireActionHandler(this, 5),
        QuestionnaireActionHandler(this, 6),
        QuestionnaireActionHandler(this, 4),
        QuestionnaireActionHandler(this, 7),
    )

    /**
     * Registered when the fragment is constructed, because result launchers must be registered
     * before the fragment starts. Whatever result the signing activity returns, the view model
     * moves on to the next step.
     */
    val signingLauncher = registerForActivityResult(StartActivityForResult()) {
        viewModel.onAction(Action.UpdateCurrentStep(Navigation.NEXT))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val localBinding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            it.recyclerView.adapter = GroupAdapter<ViewHolder>().apply {
                // The sections are fields and outlive the view, so rootSection is emptied before
                // its children are added to a new adapter after the view is recreated; without
                // this, questionSection and personalSection would be added twice.
                rootSection.clear()
                rootSection.add(questionSection)
                rootSection.add(personalSection)
                rootSection.setFooter(buttons)
                add(rootSection)
            }

            it.toolbar.setupToolbar(OakText(R.string.title_health_declaration)) {
                viewModel.onAction(Action.Cancel)
            }
        }

        _binding = localBinding

        // Both collectors run in the view's lifecycle scope and stop at onDestroyView. Effects run
        // in a child coroutine because collectState suspends for as long as the state is
        // collected.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectEffect() }
            collectState()
        }

        // Each request key must match the key its dialog reports with; the listeners ignore the
        // result bundle and only trigger the matching view model call.
        setFragmentResultListener("cancelHealthDeclarationDialog") { _, _ ->
            viewModel.cancel()
        }

        setFragmentResultListener("removeDisclosureDialog") { _, _ ->
            viewModel.remove()
        }

        setFragmentResultListener("approveHealthDeclarationDialog") { _, _ ->
            viewModel.approve()
        }

        // Gives the view model four callbacks bound to this fragment's view: the fixed
        // personal-questions announcement, an announcer for any string resource, an error
        // announcer that takes literal text (String) or a resource id (Int) and ignores other
        // types, and a full adapter refresh.
        viewModel.onAction(
            Action.SetAccessibilityAnnouncements(
                { announceString(R.string.personal_questions_announcement) },
                ::announceString,
                { error ->
                    when(error) {
                        is String -> { binding?.recyclerView?.announceText(error) }
                        is Int -> { announceString(error) }
                    }
                },
                { binding?.recyclerView?.adapter?.notifyDataSetChanged() }
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is dropped; the sections keep their items and are attached again in
        // onViewCreated.
        _binding = null
    }


    private suspend fun collectState() {
        viewModel.state.collect(QuestionnaireStateCollector(this))
    }

    private suspend fun collectEffect() {
        viewModel.effect.collect(EffectCollector(this))
    }

    /**
     * Step 1 holds the personal questions, so navigation from it goes through
     * UpdatePersonalQuestions; every other step updates the current step directly.
     */
    private fun validateQuestion(navigation: Navigation) {
        when (viewModel.state.value.currentStep) {
            1 -> viewModel.onAction(Action.UpdatePersonalQuestions(navigation))
            else -> viewModel.onAction(Action.UpdateCurrentStep(navigation))
        }
    }

    fun announceString(@StringRes res: Int) {
        binding?.let {
            it.recyclerView.announceText(getResources().getString(res))
        }
    }

    /**
     * Builds a disclosure-question field keyed by the question id, with its current answer filled
     * in. The two nulls sit where the height and weight fields pass their min and max values.
     */
    fun createTextInputField(
        question: DisclosureQuestion,
        type: TextInputField.Type,
        errorMessage: String,
        listener: (String, Boolean) -> Unit,
        granularity: DisclosureQuestion.DateGranularity? = null,
        dateClickListener: (() -> Unit)? = null,
    ): TextInputField = TextInputField(
        question.id,
        type,
        question.questionText,
        errorMessage,
        question.answerValue,
        listener,
        null,
        null,
        granularity,
        dateClickListener
    )

    /**
     * Walks every item position of personalSection and keeps the TextInputField items in order; an
     * empty section gives an empty list.
     */
    fun getTextInputFields(): ArrayList<Item<*>> {
        val list = arrayListOf<Item<*>>()

        for (index in 0 until personalSection.itemCount) {
            val content = personalSection.getItem(index)
            if (content is TextInputField) {
                list.add(content)
            }
        }

        return list
    }

    /**
     * Returns true when there is no smoker-status question or it has no answer. Once it is
     * answered, returns true only if some field in personalSection reports isInvalid. Step 1
     * passes the result to buttons.setLoading.
     */
    fun isPersonalQuestionsValid(): Boolean {
        val state = viewModel.state.value
        state.personalQuestions.firstOrNull { question -> question.questionCode == PersonalQuestion.QuestionCode.SMOKER_STATUS }?.let {
            if (it.answerValue != null) {
                return getTextInputFields().firstOrNull { content -> (content as TextInputField).isInvalid } != null
            }
        }

        return true
    }

    /**
     * Example: a SEARCH question with no disclosures counts as outstanding and ends in true. A
     * SPECIFIED question whose disclosures are all confirmed, whose current disclosure question
     * has an answer, with no invalid field and an empty unanswered list, returns false.
     */
    fun isQuestionValid(question: BaseQuestion): Boolean {
        val state = viewModel.state.value

        // First disclosure that is not CONFIRMED; null when all are confirmed or the list is
        // empty.
        val illegibleDisclosure = question.disclosures.firstOrNull { disclosure -> disclosure.disclosureStatus != Disclosure.Status.CONFIRMED }
        // For SEARCH and PICKLIST an empty disclosure list also counts as outstanding; for
        // SPECIFIED only an unconfirmed disclosure does; any other or null source never does.
        val hasIllegibleDisclosures = when (question.disclosureSource) {
            BaseQuestion.DisclosureSource.SPECIFIED -> illegibleDisclosure != null
            BaseQuestion.DisclosureSource.SEARCH,
            BaseQuestion.DisclosureSource.PICKLIST -> when {
                question.disclosures.isEmpty() -> true
                else -> illegibleDisclosure != null
            }
            else -> false
        }

        // Found by currentQuestionCode, which the collector sets before calling this. When nothing
        // matches, for example because the code is empty, the result is true.
        val currentQuestion = state.disclosureQuestions.firstOrNull { it.questionCode == currentQuestionCode }
        currentQuestion?.let { disclosure ->
            if (disclosure.answerValue.isNullOrEmpty().not() && !hasIllegibleDisclosures) {
                getTextInputFields().firstOrNull { (it as TextInputField).isInvalid }?.let {
                    return true
                } ?: run {
                    return question.unanswered.isNotEmpty()
                }
            }
        }

        return true
    }
}
