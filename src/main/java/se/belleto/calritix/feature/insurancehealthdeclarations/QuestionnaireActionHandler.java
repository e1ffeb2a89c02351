/*
 * Runs one of several questionnaire actions on a QuestionnaireFragment, picked by an integer kind
 * fixed at construction, and always returns Unit. Some kinds only announce an accessibility string
 * or open a dialog. Others read the view model's current state and send actions to it, or update
 * the fragment's buttons from a validation result.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.insurancehealthdeclarations.model.BaseQuestion;
import se.belleto.calritix.feature.insurancehealthdeclarations.ui.QuestionnaireButtons;
import se.belleto.calritix.feature.insurancehealthdeclarations.viewmodel.HealthDeclarationsViewModel;
import se.belleto.calritix.ui.utils.OakText;

public final class QuestionnaireActionHandler implements Function0 {

    /**
     * Selects the branch in invoke: 0 to 6 each have a case, and any other value runs the default
     * button-update branch.
     */
    public final int kind;
    public final QuestionnaireFragment fragment;

    public QuestionnaireActionHandler(QuestionnaireFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                fragment.announceString(R.string.accessibility_saving_health_declaration);
                return Unit.INSTANCE;
            case 1:
                // Summary mode is switched on before jumping to step 1. Later, the kind 6 branch
                // sees it and jumps to the last step instead of sending NavigateContinue.
                fragment.summaryMode = true;
                fragment.getViewModel().onAction(new HealthDeclarationsViewModel.Action.SetCurrentStep(1));
                return Unit.INSTANCE;
            case 2:
                fragment.announceString(R.string.accessibility_saving_answer);
                return Unit.INSTANCE;
            case 3:
                fragment.announceString(R.string.accessibility_searching_conditions);
                return Unit.INSTANCE;
            case 4:
                new SearchConditionsDialog().show(fragment.getChildFragmentManager(), "conditionsDialog");
                return Unit.INSTANCE;
            case 5:
                AlertDialogFragment.Companion.newInstance(new OakText(R.string.cancel_dialog_title), new OakText(R.string.cancel_dialog_message), new OakText(R.string.cancel_dialog_leave), new OakText(R.string.generic_back), "cancelHealthDeclarationDialog", null).show(fragment.getParentFragmentManager(), "javaClass");
                return Unit.INSTANCE;
            case 6:
                // Checked first, so on the last step the approval dialog appears even in summary
                // mode. For example, currentStep 5 with lastStep 5 shows the dialog, while
                // currentStep 3 leads to the branches below.
                if (fragment.getViewModel().state.getValue().currentStep == fragment.getViewModel().state.getValue().lastStep) {
                    AlertDialogFragment.Companion.newInstance(new OakText(R.string.summary_approve_health_declaration_title), new OakText(R.string.summary_approve_health_declaration), new OakText(R.string.generic_approve), new OakText(R.string.generic_cancel), "approveHealthDeclarationDialog", null).show(fragment.getParentFragmentManager(), "javaClass");
                } else if (fragment.summaryMode) {
                    // Step 1 is tested before the jump is sent, because after the jump the current
                    // step would no longer be 1. The personal-questions update is sent only on
                    // that step.
                    if (fragment.getViewModel().state.getValue().currentStep == 1) {
                        fragment.getViewModel().onAction(HealthDeclarationsViewModel.Action.UpdatePersonalQuestionsFromSummary.INSTANCE);
                    }
                    fragment.getViewModel().onAction(new HealthDeclarationsViewModel.Action.SetCurrentStep(fragment.getViewModel().state.getValue().lastStep));
                } else {
                    fragment.getViewModel().onAction(HealthDeclarationsViewModel.Action.NavigateContinue.INSTANCE);
                }
                return Unit.INSTANCE;
            default:
                QuestionnaireButtons questionnaireButtons = fragment.buttons;
                // Step 1 is validated through the personal questions check; other steps use the
                // current question. A null question leaves the buttons unchanged.
                if (fragment.getViewModel().state.getValue().currentStep == 1) {
                    questionnaireButtons.setLoading(fragment.isPersonalQuestionsValid());
                } else {
                    BaseQuestion baseQuestion = fragment.getViewModel().state.getValue().currentQuestion;
                    if (baseQuestion != null) {
                        questionnaireButtons.setLoading(fragment.isQuestionValid(baseQuestion));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
