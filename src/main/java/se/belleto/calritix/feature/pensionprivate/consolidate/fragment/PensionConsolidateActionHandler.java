/*
 * Function0 with four actions for the pension consolidation screen, selected by mode. Mode 0
 * returns a token view model factory built from the fragment's context, and mode 1 asks the
 * fragment's view model to fetch a token. Mode 2 starts an activity named by a class string, and
 * other modes show a continue/cancel alert dialog. Only mode 0 returns something other than Unit.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.fragment;

import android.content.Context;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.Navigator;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel;
import se.belleto.calritix.ui.utils.OakText;

public final class PensionConsolidateActionHandler implements Function0 {
    public final int mode;
    public final PensionConsolidateFragment fragment;

    public PensionConsolidateActionHandler(PensionConsolidateFragment pensionConsolidateFragment, int mode) {
        this.mode = mode;
        this.fragment = pensionConsolidateFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this mode must run only while it is attached.
                return new MinPensionTokenViewModel.Factory(this.fragment.requireContext());
            case 1:
                this.fragment.getViewModel().fetchToken();
                return Unit.INSTANCE;
            case 2:
                Fragment fragment = this.fragment;
                Context context = fragment.getContext();
                // getContext is used here instead, so a detached fragment does nothing rather than
                // throwing.
                if (context != null) {
                    // The target activity is given as a class name string, so renaming that class
                    // is not caught at compile time.
                    fragment.startActivity(Navigator.createIntent(context, "se.belleto.calritix.feature.evtaren.EvtaRenActivity"));
                }
                return Unit.INSTANCE;
            default:
                // Unlike the calculator sheet's dialog, this one carries a bundle with
                // isMinPensionKey set to true alongside alertDialogKey. It is also shown through
                // the parent fragment manager.
                AlertDialogFragment.Companion.newInstance(new OakText(R.string.pension_calculator_extended_find_pension_dialog_title), new OakText(R.string.pension_calculator_extended_find_pension_dialog_message), new OakText(R.string.generic_continue), new OakText(R.string.generic_cancel), "alertDialogKey", BundleKt.bundleOf(new Pair("isMinPensionKey", Boolean.TRUE))).show(this.fragment.getParentFragmentManager(), "javaClass");
                return Unit.INSTANCE;
        }
    }
}
