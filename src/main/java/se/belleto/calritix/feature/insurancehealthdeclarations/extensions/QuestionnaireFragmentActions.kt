package se.belleto.calritix.feature.insurancehealthdeclarations.extensions

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.insurancehealthdeclarations.OptionsDialog
import se.belleto.calritix.feature.insurancehealthdeclarations.QuestionAnswerListener
import se.belleto.calritix.feature.insurancehealthdeclarations.QuestionnaireFragment
import se.belleto.calritix.feature.insurancehealthdeclarations.model.Disclosure
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.Action
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel.State
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A step's row of the summary ([step], [title]) with each question of the step and the answer given; [hasError] marks a
 * step that still lacks an answer.
 */
internal fun State.createSummaryItem(step: Int, title: String, onClick: () -> Unit, hasError: Boolean): Group {
    val answers = if (step == 1) personalQuestions.map { it.questionText to it.answerValue }
    else disclosureQuestions.getOrNull(step - 2)?.let { question ->
        listOf(question.questionText to question.answerValue) +
            question.disclosures.flatMap { disclosure -> disclosure.disclosureQuestions.map { it.questionText to it.answerValue } }
    }.orEmpty()
    return Section(createInfoListItem(step, title, onClick, hasError), answers.map { (question, answer) ->
        val answerText = when (answer) {
            "TRUE" -> OakText(R.string.generic_yes)
            "FALSE" -> OakText(R.string.generic_no)
            else -> OakText(answer ?: "-")
        }
        OakListItem(firstLineConfig = TextConfig(OakText(question), null), secondLineConfig = TextConfig(answerText, null), onItemClick = onClick)
    })
}

/** The help text of a question. */
internal fun QuestionnaireFragment.showQuestionHelp(help: String) {
    MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.base_question_help_label)
        .setMessage(help)
        .setPositiveButton(R.string.generic_close, null)
        .show()
}

/** Asks before the disclosure is removed; "removeDisclosureDialog" answers to the fragment, which removes it. */
internal fun QuestionnaireFragment.showRemoveDisclosureDialog(questionCode: String, disclosure: Disclosure) {
    viewModel.onAction(Action.MarkDisclosureForRemoval(questionCode, disclosure))
    AlertDialogFragment.newInstance(
        OakText(R.string.generic_remove),
        OakText(disclosure.disclosureName),
        OakText(R.string.generic_remove),
        OakText(R.string.generic_cancel),
        "removeDisclosureDialog",
        null
    ).show(parentFragmentManager, "javaClass")
}

/** A picklist entry picked is added as a disclosure of the question, one picked again is removed. */
internal fun QuestionnaireFragment.onPickListItemClick(disclosures: List<Disclosure>, questionCode: String, diagnose: String) {
    val picked = disclosures.firstOrNull { it.disclosureName == diagnose }
    if (picked != null) {
        viewModel.onAction(Action.MarkDisclosureForRemoval(questionCode, picked))
        viewModel.remove()
    } else {
        viewModel.onAction(Action.SubmitCondition(questionCode, diagnose))
    }
}

/** The date picker of a disclosure question answered with a day. */
internal fun QuestionnaireFragment.showDatePicker(questionCode: String, disclosureName: String, question: DisclosureQuestion) {
    QuestionAnswerListener(questionCode, disclosureName, this, question)(question.answerValue.orEmpty())
}

/** The choices of a disclosure question answered by a selection. */
internal fun QuestionnaireFragment.showSelectionPicker(question: DisclosureQuestion, questionCode: String, disclosureName: String) {
    viewModel.onAction(Action.UpdateSelectionQuestion(questionCode, disclosureName, question))
    OptionsDialog().show(childFragmentManager, "optionsDialog")
}
