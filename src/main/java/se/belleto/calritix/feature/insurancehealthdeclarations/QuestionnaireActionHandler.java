package se.belleto.calritix.feature.insurancehealthdeclarations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion;
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.QuestionnaireButtons;
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel;
import se.belleto.calritix.ui.utils.OakText;

/**
 * One callback class serving several questionnaire actions, chosen by kind. Values 0 to 6 have
 * their own branch, and every other value runs the button-state branch.
 */
public final class QuestionnaireActionHandler implements Function0 {

    public final int kind;
    public final QuestionnaireFragment fragment;

    /**
     * kind is stored unchanged and is not checked. A value outside 0 to 6 silently selects the
     * default branch.
     */
    public QuestionnaireActionHandler(QuestionnaireFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                QuestionnaireFragment questionnaireFragment = fragment;
                questionnaireFragment.announceString(R.string.accessibility_saving_health_declaration);
                return Unit.INSTANCE;
            case 1:
                QuestionnaireFragment questionnaireFragment2 = fragment;
                // summaryMode is set before the step change is dispatched, so code reacting to
                // step 1 already sees summary mode on.
                questionnaireFragment2.summaryMode = true;
                questionnaireFragment2.getViewModel().onAction(new HealthDeclarationsViewModel.Action.SetCurrentStep(1));
                return Unit.INSTANCE;
            case 2:
                QuestionnaireFragment questionnaireFragment3 = fragment;
                questionnaireFragment3.announceString(R.string.accessibility_saving_answer);
                return Unit.INSTANCE;
            case 3:
                QuestionnaireFragment questionnaireFragment4 = fragment;
                questionnaireFragment4.announceString(R.string.accessibility_searching_conditions);
                return Unit.INSTANCE;
            case 4:
                QuestionnaireFragment questionnaireFragment5 = fragment;
                // "conditionsDialog" is the tag on the child fragment manager. Showing the dialog
                // again adds another instance under the same tag.
                new SearchConditionsDialog().show(questionnaireFragment5.getChildFragmentManager(), "conditionsDialog");
                return Unit.INSTANCE;
            case 5:
                QuestionnaireFragment questionnaireFragment6 = fragment;
                // The tag "cancelHealthDeclarationDialog" is the request key the fragment uses to
                // tell this dialog's result apart. The confirm button is the leave text and the
                // dismiss button is generic back.
                AlertDialogFragment.Companion.newInstance(new OakText(R.string.cancel_dialog_title), new OakText(R.string.cancel_dialog_message), new OakText(R.string.cancel_dialog_leave), new OakText(R.string.generic_back), "cancelHealthDeclarationDialog", null).show(questionnaireFragment6.getParentFragmentManager(), "javaClass");
                return Unit.INSTANCE;
            case 6:
                QuestionnaireFragment questionnaireFragment7 = fragment;
                // On the last step the continue action asks for approval instead of moving on, and
                // the approve dialog's result drives submission.
                if (questionnaireFragment7.getViewModel().state.getValue().currentStep == questionnaireFragment7.getViewModel().state.getValue().lastStep) {
                    AlertDialogFragment.Companion.newInstance(new OakText(R.string.summary_approve_health_declaration_title), new OakText(R.string.summary_approve_health_declaration), new OakText(R.string.generic_approve), new OakText(R.string.generic_cancel), "approveHealthDeclarationDialog", null).show(questionnaireFragment7.getParentFragmentManager(), "javaClass");
                } else if (questionnaireFragment7.summaryMode) {
                    // Step 1 holds the personal questions. Their edits are pushed to the view
                    // model before the jump, so the summary shows the updated answers.
                    if (questionnaireFragment7.getViewModel().state.getValue().currentStep == 1) {
                        questionnaireFragment7.getViewModel().onAction(HealthDeclarationsViewModel.Action.UpdatePersonalQuestionsFromSummary.INSTANCE);
                    }
                    questionnaireFragment7.getViewModel().onAction(new HealthDeclarationsViewModel.Action.SetCurrentStep(questionnaireFragment7.getViewModel().state.getValue().lastStep));
                } else {
                    questionnaireFragment7.getViewModel().onAction(HealthDeclarationsViewModel.Action.NavigateContinue.INSTANCE);
                }
                return Unit.INSTANCE;
            // Refreshes the button state for the current step. Step 1 is checked against the
            // personal questions, and any other step against its current question.
            default:
                QuestionnaireFragment questionnaireFragment8 = fragment;
                QuestionnaireButtons questionnaireButtons = questionnaireFragment8.buttons;
                if (questionnaireFragment8.getViewModel().state.getValue().currentStep == 1) {
                    questionnaireButtons.setLoading(questionnaireFragment8.isPersonalQuestionsValid());
                } else {
                    BaseQuestion baseQuestion = questionnaireFragment8.getViewModel().state.getValue().currentQuestion;
                    // With no current question the button state is left unchanged rather than
                    // reset.
                    if (baseQuestion != null) {
                        questionnaireButtons.setLoading(questionnaireFragment8.isQuestionValid(baseQuestion));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
