/*
 * Holds three callbacks for the edit-saving fragment, chosen by the integer mode given at
 * construction. Mode 0 calls h on the fragment's nav controller, mode 1 clears the end date and
 * periodicity choices, and any other mode closes the screen after a confirmed edit. All modes read
 * the fragment's view models, dialog and navigation args at invoke time, not at construction.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.FragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.monthlysavings.ui.PeriodicityViewModel;

public final class MonthlySavingsEditSavingAction implements Function0 {
    public final int actionId;
    public final MonthlySavingsEditSavingFragment fragment;

    public MonthlySavingsEditSavingAction(MonthlySavingsEditSavingFragment monthlySavingsEditSavingFragment, int i) {
        this.actionId = i;
        this.fragment = monthlySavingsEditSavingFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                MonthlySavingsEditSavingFragment monthlySavingsEditSavingFragment = this.fragment;
                FragmentKt.findNavController(monthlySavingsEditSavingFragment).h();
                break;
            case 1:
                MonthlySavingsEditSavingFragment monthlySavingsEditSavingFragment2 = this.fragment;
                // The end date is cleared in the edit view model, and auto-renew and periodicity
                // are reset in the PeriodicityViewModel, so no end date, auto-renew or periodicity
                // stays selected.
                monthlySavingsEditSavingFragment2.getViewModel().setEndDate(null);
                ViewModelLazy viewModelLazy = monthlySavingsEditSavingFragment2.periodicityViewModel;
                ((PeriodicityViewModel) viewModelLazy.getValue()).setAutoRenew(false);
                ((PeriodicityViewModel) viewModelLazy.getValue()).setPeriodicity(null);
                break;
            default:
                MonthlySavingsEditSavingFragment monthlySavingsEditSavingFragment3 = this.fragment;
                // If a confirmation dialog is showing, it is dismissed first, before the screen is
                // left.
                DialogFragment dialogFragment = monthlySavingsEditSavingFragment3.confirmationDialog;
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                Activity activity = monthlySavingsEditSavingFragment3.getActivity();
                if (activity != null) {
                    // -1 is Activity.RESULT_OK. It is set before either exit path, so the
                    // launching screen sees a successful result whether the activity finishes or
                    // stays.
                    activity.setResult(-1);
                }
                // finishAfterEdit from the navigation args decides how the screen exits: true
                // finishes the whole activity, and false pops back to popToStart and keeps the
                // activity open.
                if (((MonthlySavingsEditSavingFragmentArgs) monthlySavingsEditSavingFragment3.navArgs.getValue()).finishAfterEdit) {
                    Activity activity2 = monthlySavingsEditSavingFragment3.getActivity();
                    if (activity2 != null) {
                        activity2.finish();
                    }
                } else {
                    FragmentExtensionsKt.popBackTo(monthlySavingsEditSavingFragment3, R.id.popToStart);
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
