/*
 * Serves four callbacks of the Swish agreement screen, chosen by action code: the title resource,
 * closing, signing, and returning to the onboarding start. Signing reads the agreement view
 * model's termsAccepted flag. If it is set, an intent goes to the fragment's signing launcher; if
 * not, no signing starts and a new UI state is built instead.
 */
package se.belleto.calritix.feature.swish.onboarding;

import android.content.Context;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs;
import se.belleto.calritix.core.navigation.signing.SigningNavigation;
import se.belleto.calritix.core.navigation.signing.SigningUiArgs;
import se.belleto.calritix.feature.swish.model.SwishAgreementType;
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardAgreementUiState;
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardAgreementViewModel;

public final class SwishOnboardAgreementAction implements Function0 {
    // 0: agreement title, 1: close, 2: sign the agreement, otherwise: back to the onboarding start
    public final int action;
    public final SwishOnboardAgreementFragment fragment;

    public SwishOnboardAgreementAction(SwishOnboardAgreementFragment swishOnboardAgreementFragment, int i) {
        this.action = i;
        this.fragment = swishOnboardAgreementFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.action;
        if (i == 0) {
            SwishOnboardAgreementFragment swishOnboardAgreementFragment = this.fragment;
            // This callback returns a string resource id boxed as Integer, not Unit.
            // SEND_AND_RECEIVE gets its own title, and every other agreement type falls back to
            // the receive-only title.
            if (((SwishOnboardAgreementFragmentArgs) swishOnboardAgreementFragment.args.getValue()).agreementType == SwishAgreementType.SEND_AND_RECEIVE) {
                return Integer.valueOf(R.string.swish_settings_send_and_receive);
            }
            return Integer.valueOf(R.string.swish_settings_receive_only);
        } else if (i == 1) {
            this.fragment.handleClose();
            return Unit.INSTANCE;
        } else if (i == 2) {
            SwishOnboardAgreementFragment swishOnboardAgreementFragment2 = this.fragment;
            // Without accepted terms, a SwishOnboardAgreementUiState built with false is handed to
            // the view model's uiState instead of signing.
            if (!swishOnboardAgreementFragment2.getAgreementViewModel().termsAccepted) {
                SwishOnboardAgreementViewModel agreementViewModel = swishOnboardAgreementFragment2.getAgreementViewModel();
                if (!agreementViewModel.termsAccepted) {
                    agreementViewModel.uiState.o(new SwishOnboardAgreementUiState(false, 2));
                }
            } else {
                // The signing request carries the agreement id from the navigation arguments and
                // null as its second argument. Its UI label is the ptr_swish_order_swish string.
                SigningInitiationArgs.TdeArgs tdeArgs = new SigningInitiationArgs.TdeArgs(((SwishOnboardAgreementFragmentArgs) swishOnboardAgreementFragment2.args.getValue()).agreementId, null);
                String string = swishOnboardAgreementFragment2.getString(R.string.ptr_swish_order_swish);
                SigningUiArgs signingUiArgs = new SigningUiArgs(string);
                Context context = swishOnboardAgreementFragment2.getContext();
                // With no context, as when the fragment is detached, nothing is launched.
                if (context != null) {
                    swishOnboardAgreementFragment2.signLauncher.a(SigningNavigation.createIntent(context, tdeArgs, signingUiArgs));
                }
            }
            return Unit.INSTANCE;
        } else {
            // Pops back to the onboarding fragment without removing it (inclusive false), so every
            // screen above it is dropped and onboarding is shown again.
            NavHostFragment.Companion.findNavController(this.fragment).popBackStack(R.id.onboardSwishFragment, false);
            return Unit.INSTANCE;
        }
    }
}
