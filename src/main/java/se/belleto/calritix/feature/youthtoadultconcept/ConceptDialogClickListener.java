/*
 * Handles dialog button clicks in the concept flow by actionId. Id 0 discards the pending
 * selection and details, resets the selection LiveData and view state, and pops back to the
 * concept intro destination. Any other id only sets the view state to Success and leaves the
 * pending data in place.
 */
package se.belleto.calritix.feature.youthtoadultconcept;

import android.content.DialogInterface;

import androidx.navigation.fragment.NavHostFragment;

import se.belleto.calritix.core.ui.ManagedViewState;
import se.belleto.calritix.feature.youthtoadultconcept.viewmodel.YouthToAdultConceptViewModel;

public final class ConceptDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId;
    public final YouthToAdultConceptBaseFragment fragment;

    public ConceptDialogClickListener(YouthToAdultConceptBaseFragment youthToAdultConceptBaseFragment, int i) {
        this.actionId = i;
        this.fragment = youthToAdultConceptBaseFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionId) {
            case 0:
                // This is the same reset sequence that ConceptNavigationClickListener id 0 runs
                // directly when nothing is pending.
                YouthToAdultConceptViewModel viewModel = this.fragment.getViewModel();
                viewModel.pendingSelection = null;
                viewModel.pendingDetails = null;
                viewModel.selectionLiveData.o(null);
                viewModel.viewState.o(ManagedViewState.Success.INSTANCE);
                // With inclusive false, the concept intro destination stays on the stack as the
                // new top.
                NavHostFragment.Companion.findNavController(this.fragment).popBackStack(se.sparbankerna.calritix.R.id.youth_to_adult_concept_intro, false);
                return;
            default:
                this.fragment.getViewModel().viewState.o(ManagedViewState.Success.INSTANCE);
                return;
        }
    }
}
