/*
 * Function1 observer for the change-allocation screen whose mode selects what the emitted value
 * is. Mode 0 reacts to a list by summing all form allocations and refreshing the adapter's footer,
 * and mode 1 pushes a fund list into the adapter. Other modes take a Boolean; when it is true they
 * show a non-cancelable success dialog and post an empty result under changeAllocationKey to the
 * activity's fragment manager. Every branch returns Unit.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview;

import androidx.core.os.BundleKt;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.pensionprivate.common.extension.DoubleExtensionsKt;
import se.belleto.calritix.feature.pensionprivate.common.extension.StringExtensionsKt;
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.FormStateViewData;
import se.belleto.calritix.ui.dialog.OakConfirmationDialog;
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem;
import se.belleto.calritix.ui.utils.OakText;

public final class ChangeAllocationObserver implements Function1 {
    public final int mode;
    public final ChangeAllocationFragment fragment;

    public ChangeAllocationObserver(ChangeAllocationFragment changeAllocationFragment, int mode) {
        this.mode = mode;
        this.fragment = changeAllocationFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // The emitted list itself is not read; the sum comes from the view model's current
                // formStates, so the footer reflects whatever those states hold when this runs.
                List list = (List) obj;
                ChangeAllocationFragment changeAllocationFragment = this.fragment;
                ChangeAllocationAdapter changeAllocationAdapter = changeAllocationFragment.getAdapter();
                Iterable iterable = (List) changeAllocationFragment.getViewModel().formStates.getValue();
                // Stays null when formStates has no value, and that null is handed on to
                // formatValueOrDash.
                Double dValueOf = null;
                if (iterable != null) {
                    Iterator it = iterable.iterator();
                    double d = 0.0d;
                    while (it.hasNext()) {
                        // Each allocation string goes through parseDoubleOrZero and is added to
                        // the running total; with allocations "40" and "35.5" the total is 75.5,
                        // shown as 75.50 with a percent sign.
                        d += StringExtensionsKt.parseDoubleOrZero(((FormStateViewData) it.next()).allocation);
                    }
                    dValueOf = Double.valueOf(d);
                }
                // Formats to 2 decimals and appends a percent sign; the footer's sum row is replaced
                // wholesale.
                changeAllocationAdapter.getFooterSection().update(CollectionsKt.listOf(new OakHeaderLabelItem(new OakText(R.string.pension_portfolio_change_allocation_sum_allocations), new OakText(StringExtensionsKt.appendPercent(DoubleExtensionsKt.formatValueOrDash(dValueOf, 2)), 0), false, null, null, 0L)), true);
                return Unit.INSTANCE;
            case 1:
                List fundList = (List) obj;
                // A null list is ignored, leaving the adapter's current items in place.
                if (fundList != null) {
                    this.fragment.getAdapter().updateItems(fundList);
                }
                return Unit.INSTANCE;
            default:
                // A false value does nothing, so only a true emission shows the dialog and posts
                // the result.
                if (((Boolean) obj).booleanValue()) {
                    OakConfirmationDialog oakConfirmationDialogNewInstanceWithDefaults = OakConfirmationDialog.Companion.newInstanceWithDefaults(new OakText(R.string.generic_done_exclamation), new OakText(R.string.pension_portfolio_change_allocation_successfully_updated), new OakText(), new OakText(), new OakText(R.string.generic_ok), null);
                    ChangeAllocationFragment changeAllocationFragment2 = this.fragment;
                    // The confirm listener is an ActivityResultListener in mode 1 around this
                    // fragment. setCancelable(false) blocks dismissal by back press or outside
                    // touch, leaving the dialog's buttons as the way out.
                    oakConfirmationDialogNewInstanceWithDefaults.setConfirmListener(new ActivityResultListener(changeAllocationFragment2, 1));
                    oakConfirmationDialogNewInstanceWithDefaults.setCancelable(false);
                    oakConfirmationDialogNewInstanceWithDefaults.show(changeAllocationFragment2.getChildFragmentManager(), "OAK_CONFIRMATION_DIALOG");
                    // The result goes to the activity's support fragment manager, not the
                    // fragment's parent, so a listener registered there for changeAllocationKey
                    // receives it. The bundle is empty, so the key alone carries the signal.
                    changeAllocationFragment2.requireActivity().getSupportFragmentManager().setFragmentResult("changeAllocationKey", BundleKt.bundleOf());
                }
                return Unit.INSTANCE;
        }
    }
}
