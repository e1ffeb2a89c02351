/*
 * Handles the two button actions of the new PIN entry screen, chosen by the action id given at
 * construction. Both read the fragment's error section and its view model, which holds the PIN
 * typed so far. Deleting a digit is delegated to the view model. Continuing checks the PIN length
 * locally and either shows an error or navigates to the verify-and-sign step.
 */
package se.belleto.calritix.cards.pin.newpin;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction;
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectUiState;
import se.belleto.calritix.cards.pin.newpin.viewmodel.SelectDebitCardPinViewModel;
import se.belleto.calritix.core.ui.BaseViewModel;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.cardscommon.section.ErrorSection;
import se.belleto.calritix.ui.utils.OakText;

public final class NewPinSelectPinActionHandler implements Function0 {
    // 0 removes the last pin digit, any other value validates the pin and moves on
    public final int actionId;
    public final NewPinSelectPinFragment fragment;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                NewPinSelectPinFragment newPinSelectPinFragment = this.fragment;
                // The error is hidden before the digit is removed, so an earlier length error does
                // not stay on screen while the user edits.
                newPinSelectPinFragment.errorSection.hide();
                ((SelectDebitCardPinViewModel) newPinSelectPinFragment.viewModel.getValue()).onAction(PinSelectAction.RemovePinDigit.INSTANCE);
                return Unit.INSTANCE;
            default:
                NewPinSelectPinFragment newPinSelectPinFragment2 = this.fragment;
                BaseViewModel baseViewModel = (SelectDebitCardPinViewModel) newPinSelectPinFragment2.viewModel.getValue();
                ErrorSection errorSection = newPinSelectPinFragment2.errorSection;
                // The PIN is read from the view model's current state at tap time and must have
                // exactly four characters: "123" shows the input error, while "1234" clears it and
                // moves on.
                if (((PinSelectUiState) baseViewModel.uiState.getValue()).pin.length() != 4) {
                    errorSection.showErrorMessage(new OakText(se.sparbankerna.calritix.R.string.new_pin_input_error_title), new OakText(se.sparbankerna.calritix.R.string.new_pin_input_error_message), newPinSelectPinFragment2.getView());
                } else {
                    errorSection.hide();
                    // Navigation happens only on the four-character path, so the verify step is
                    // never reached with a shorter or longer PIN.
                    FragmentExtensionsKt.navigate(newPinSelectPinFragment2, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toNewPinVerifyAndSignFragment));
                }
                return Unit.INSTANCE;
        }
    }

    public NewPinSelectPinActionHandler(NewPinSelectPinFragment newPinSelectPinFragment, int i) {
        this.actionId = i;
        this.fragment = newPinSelectPinFragment;
    }
}
