/*
 * Wraps one of three actions on a MainSigneeDialogFragment as a no-argument function, chosen by
 * the caseId fixed at construction. Case 0 dismisses the dialog, and case 1 runs the
 * transfer-limit handling on the fragment. Any other value navigates to the main signee bottom
 * sheet destination. Every branch returns Unit, so callers use it only for its side effect.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsHelpersKt;

public final class MainSigneeDialogActions implements Function0 {

    public MainSigneeDialogActions(MainSigneeDialogFragment mainSigneeDialogFragment, int i5) {
        this.caseId = i5;
        this.receiver = mainSigneeDialogFragment;
    }

    public final MainSigneeDialogFragment receiver;

    public final int caseId;

    @Override
    public final Object invoke() {
        switch (caseId) {
            case 0:
                MainSigneeDialogFragment mainSigneeDialogFragment = receiver;
                mainSigneeDialogFragment.dismiss();
                Unit unit = Unit.INSTANCE;
                return unit;
            case 1:
                MainSigneeDialogFragment mainSigneeDialogFragment2 = receiver;
                TransferLimitsHelpersKt.handleTransferLimits(mainSigneeDialogFragment2);
                Unit unit2 = Unit.INSTANCE;
                return unit2;
            // Negative values and anything above 1 all end up here, so an unexpected caseId
            // navigates rather than failing.
            default:
                MainSigneeDialogFragment mainSigneeDialogFragment3 = receiver;
                int id = R.id.mainSigneeBottomSheetFragment;
                FragmentExtensionsKt.navigateToDestination(mainSigneeDialogFragment3, id);
                Unit unit3 = Unit.INSTANCE;
                return unit3;
        }
    }
}
