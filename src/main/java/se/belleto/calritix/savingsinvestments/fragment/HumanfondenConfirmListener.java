/*
 * Decides what happens when the Humanfonden confirmation dialog is confirmed. The fragment's
 * navigation argument finishOnConfirm chooses between finishing the whole activity and navigating
 * back. The dialog, not the fragment, supplies the activity and the navigation controller.
 */
package se.belleto.calritix.savingsinvestments.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;

public final class HumanfondenConfirmListener implements OakConfirmationDialog.OakConfirmationDialogListener {
    public final HumanfondenFragment fragment;
    public final OakConfirmationDialog dialog;

    public HumanfondenConfirmListener(HumanfondenFragment fragment, OakConfirmationDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm() {
        // requireArguments throws if the fragment was created without arguments.
        boolean finishOnConfirm = HumanfondenFragmentArgs.fromBundle(this.fragment.requireArguments()).getFinishOnConfirm();
        Fragment dialog = this.dialog;
        if (finishOnConfirm) {
            Activity activity = dialog.getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        // Pops back past instrumentDetailFragment and removes it too, since inclusive is true.
        NavHostFragment.Companion.findNavController(dialog).popBackStack(R.id.instrumentDetailFragment, true);
    }
}
