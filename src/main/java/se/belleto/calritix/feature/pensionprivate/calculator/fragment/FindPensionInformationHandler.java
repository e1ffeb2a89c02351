/*
 * Function0 with three roles for the find-pension bottom sheet, chosen by mode. Mode 0 builds a
 * view model factory bound to the sheet, mode 1 shows a continue/cancel alert dialog, and other
 * modes ask the token view model to fetch a token. Mode 0 returns the factory itself rather than
 * Unit, so a caller can take it as the function's result.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel;
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModelFactory;
import se.belleto.calritix.ui.utils.OakText;

public final class FindPensionInformationHandler implements Function0 {
    public final int mode;
    public final FindPensionInformationBottomSheet sheet;

    public FindPensionInformationHandler(FindPensionInformationBottomSheet findPensionInformationBottomSheet, int i) {
        this.mode = i;
        this.sheet = findPensionInformationBottomSheet;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return new MinPensionTokenViewModelFactory(this.sheet);
            case 1:
                // The dialog is shown through the parent fragment manager rather than the sheet's
                // child manager, with alertDialogKey passed as its key and all four texts taken
                // from string resources.
                AlertDialogFragment.Companion.newInstanceWithDefaults(new OakText(R.string.pension_calculator_extended_find_pension_dialog_title), new OakText(R.string.pension_calculator_extended_find_pension_dialog_message), new OakText(R.string.generic_continue), new OakText(R.string.generic_cancel), "alertDialogKey", null, 32).show(this.sheet.getParentFragmentManager(), "javaClass");
                return Unit.INSTANCE;
            default:
                ((MinPensionTokenViewModel) this.sheet.viewModel.getValue()).fetchToken();
                return Unit.INSTANCE;
        }
    }
}
