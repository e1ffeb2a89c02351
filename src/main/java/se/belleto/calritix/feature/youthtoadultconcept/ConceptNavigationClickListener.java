/*
 * Handles navigation clicks in the concept flow, selected by actionId. Id 0 works as a cancel.
 * With no pending selection, it resets the view model's pending data, selection LiveData and view
 * state, then pops back to the concept intro destination. Otherwise it asks the fragment to show
 * its cancel dialog. Any other id calls j() on the fragment's NavController and, only when that
 * returns false, calls c() on the host activity's OnBackPressedDispatcher.
 */
package se.belleto.calritix.feature.youthtoadultconcept;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.belleto.calritix.core.ui.ManagedViewState;
import se.belleto.calritix.feature.youthtoadultconcept.viewmodel.YouthToAdultConceptViewModel;

public final class ConceptNavigationClickListener implements View.OnClickListener {
    public final int actionId;
    public final YouthToAdultConceptBaseFragment fragment;

    public ConceptNavigationClickListener(YouthToAdultConceptBaseFragment youthToAdultConceptBaseFragment, int i) {
        this.actionId = i;
        this.fragment = youthToAdultConceptBaseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.actionId) {
            case 0:
                YouthToAdultConceptBaseFragment youthToAdultConceptBaseFragment = this.fragment;
                // Only a null pendingSelection takes the direct reset; a non-null one defers to
                // the dialog, and nothing in the view model is changed here.
                if (youthToAdultConceptBaseFragment.getViewModel().pendingSelection == null) {
                    YouthToAdultConceptViewModel viewModel = youthToAdultConceptBaseFragment.getViewModel();
                    viewModel.pendingSelection = null;
                    viewModel.pendingDetails = null;
                    viewModel.selectionLiveData.o(null);
                    viewModel.viewState.o(ManagedViewState.Success.INSTANCE);
                    // With inclusive false, the concept intro destination stays on the stack as
                    // the new top.
                    NavHostFragment.Companion.findNavController(youthToAdultConceptBaseFragment).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_concept_intro, false);
                } else {
                    youthToAdultConceptBaseFragment.showCancelDialog();
                }
                return;
            default:
                OnBackPressedDispatcher dispatcher;
                if (!FragmentKt.findNavController((Fragment) this.fragment).j()) {
                    ComponentActivity activity = ((Fragment) this.fragment).getActivity();
                    // Both the activity and its dispatcher are null-checked; if either is null the
                    // click does nothing.
                    if (activity != null && (dispatcher = activity.getOnBackPressedDispatcher()) != null) {
                        dispatcher.c();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
