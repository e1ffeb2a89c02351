/*
 * Handles the three button actions of the PIN verify-and-sign screen, chosen by the action id
 * given at construction. Going back and deleting a verification digit are passed to the fragment's
 * view model as actions. Signing is first checked here against the view model's current state, and
 * the sign action is sent only when both entries agree.
 */
package se.belleto.calritix.cards.pin.newpin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectAction;
import se.belleto.calritix.cards.pin.newpin.viewmodel.PinSelectUiState;
import se.belleto.calritix.core.ui.BaseViewModel;
import se.belleto.calritix.lib.cardscommon.section.ErrorSection;
import se.belleto.calritix.ui.utils.OakText;

public final class NewPinVerifyAndSignActionHandler implements Function0 {
    // 0 navigates back, 1 removes the last verification digit, any other value verifies and signs
    public final int actionId;
    public final NewPinVerifyAndSignFragment fragment;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                this.fragment.getViewModel().onAction(PinSelectAction.NavigateBackWithPinInput.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                NewPinVerifyAndSignFragment newPinVerifyAndSignFragment = this.fragment;
                // The error is hidden before a digit is removed so a mismatch message does not
                // linger while the user corrects the entry.
                newPinVerifyAndSignFragment.errorSection.hide();
                newPinVerifyAndSignFragment.getViewModel().onAction(PinSelectAction.RemoveVerificationPinDigit.INSTANCE);
                return Unit.INSTANCE;
            default:
                NewPinVerifyAndSignFragment newPinVerifyAndSignFragment2 = this.fragment;
                BaseViewModel viewModel = newPinVerifyAndSignFragment2.getViewModel();
                ErrorSection errorSection = newPinVerifyAndSignFragment2.errorSection;
                PinSelectUiState pinSelectUiState = (PinSelectUiState) viewModel.uiState.getValue();
                String str = pinSelectUiState.pin;
                // Both entries must match and have four characters: pin "1234" with verification
                // "1243" shows the mismatch error, while "1234" with "1234" hides it and sends
                // SignButtonClicked. Because of the equals check, the length test on pin also
                // bounds the verification PIN.
                if (str.equals(pinSelectUiState.verificationPin) && str.length() == 4) {
                    errorSection.hide();
                    newPinVerifyAndSignFragment2.getViewModel().onAction(PinSelectAction.SignButtonClicked.INSTANCE);
                } else {
                    errorSection.showErrorMessage(new OakText(se.sparbankerna.calritix.R.string.new_pin_verify_pin_input_error_title), new OakText(se.sparbankerna.calritix.R.string.new_pin_verify_pin_input_error_message), newPinVerifyAndSignFragment2.getView());
                }
                return Unit.INSTANCE;
        }
    }

    public NewPinVerifyAndSignActionHandler(NewPinVerifyAndSignFragment newPinVerifyAndSignFragment, int i) {
        this.actionId = i;
        this.fragment = newPinVerifyAndSignFragment;
    }
}
