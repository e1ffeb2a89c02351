/*
 * Provides the no-argument actions of the advisory start screen. The action number picks the
 * behaviour: supply the next-best-action view model, show the feedback widget, mark the first or
 * second poll question answered, or close the poll. The poll branches change the view model's
 * pollState flow, keeping the other answered flag. When the fragment has no view model they do
 * nothing.
 */
package se.belleto.calritix.feature.advisory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.advisory.model.AdvisoryPollState;
import se.belleto.calritix.feature.advisory.model.AdvisoryViewModel;
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.FragmentFeedbackWidgetExtensionsKt;
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel;

public final class AdvisoryStartFunction implements Function0 {
    public final int action;
    public final AdvisoryStartFragment fragment;

    public AdvisoryStartFunction(AdvisoryStartFragment advisoryStartFragment, int i) {
        this.action = i;
        this.fragment = advisoryStartFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object value;
        AdvisoryPollState advisoryPollState;
        Object value2;
        AdvisoryPollState advisoryPollState2;
        switch (this.action) {
            case 0:
                // Used as a supplier: it returns the lazily created view model instead of Unit.
                return (NbaViewModel) this.fragment.nbaViewModelLazy.getValue();
            case 1:
                AdvisoryStartFragment advisoryStartFragment = this.fragment;
                // The widget gets two fixed keys, the number 3, the question string and the
                // fragment's feedback listener.
                FragmentFeedbackWidgetExtensionsKt.showFeedbackWidget(advisoryStartFragment, "ADVICE_AND_GUIDANCE_FINANCIAL_HEALTH", "CSAT_SNI_FH_START_PAGE", 3, R.string.sni_advice_feedback_widget_question, advisoryStartFragment.feedbackListener);
                return Unit.INSTANCE;
            case 2:
                AdvisoryViewModel advisoryViewModel = this.fragment.viewModel;
                if (advisoryViewModel != null) {
                    MutableStateFlow stateFlow = advisoryViewModel.pollState;
                    // retry until the update is applied to an unchanged state
                    do {
                        value = stateFlow.getValue();
                        advisoryPollState = (AdvisoryPollState) value;
                    } while (!stateFlow.compareAndSet(value, new AdvisoryPollState(true, advisoryPollState.secondAnswered)));
                }
                return Unit.INSTANCE;
            // Mirrors action 2 but sets secondAnswered and keeps firstAnswered, with the same
            // compare-and-set retry.
            case 3:
                AdvisoryViewModel advisoryViewModel2 = this.fragment.viewModel;
                if (advisoryViewModel2 != null) {
                    MutableStateFlow stateFlow2 = advisoryViewModel2.pollState;
                    do {
                        value2 = stateFlow2.getValue();
                        advisoryPollState2 = (AdvisoryPollState) value2;
                    } while (!stateFlow2.compareAndSet(value2, new AdvisoryPollState(advisoryPollState2.firstAnswered, true)));
                }
                return Unit.INSTANCE;
            default:
                // Any action above 3 closes the poll through the view model, if there is one.
                AdvisoryViewModel advisoryViewModel3 = this.fragment.viewModel;
                if (advisoryViewModel3 != null) {
                    advisoryViewModel3.onPollClosed();
                }
                return Unit.INSTANCE;
        }
    }
}
