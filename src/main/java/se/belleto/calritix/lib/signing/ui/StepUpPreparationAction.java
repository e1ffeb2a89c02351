/*
 * Three step-up preparation callbacks behind one Function0, chosen by kind. Kind 0 reads the
 * screen's navigation args and routes to the same-device or the other-device BankID signing
 * screen, depending on the concrete type of the signing data, and carries the UI args along. Kind
 * 1 opens the step-up bottom sheet. Any other kind opens an information page in a web browser.
 * Every path returns Unit.
 */
package se.belleto.calritix.lib.signing.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.ActionOnlyNavDirections;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.navigation.signing.SigningUiArgs;
import se.belleto.calritix.lib.external.WebBrowserUtil;
import se.belleto.calritix.lib.signing.model.BankIdOtherDeviceSigningData;
import se.belleto.calritix.lib.signing.model.BankIdSameDeviceSigningData;
import se.belleto.calritix.lib.signing.model.BankIdSigningData;

public final class StepUpPreparationAction implements Function0<Unit> {
    public final int kind;
    public final StepUpPreparationFragment fragment;

    public StepUpPreparationAction(StepUpPreparationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0: {
                StepUpPreparationFragment fragment = this.fragment;
                // lazyOf holds the args already read from the fragment, so signingData and uiArgs
                // below come from the same args object.
                kotlin.Lazy acceptedPdsArgs = kotlin.LazyKt.lazyOf(fragment.getNavArgs());
                BankIdSigningData bankIdSigningData =
                        ((StepUpPreparationFragmentArgs) acceptedPdsArgs.getValue()).signingData;
                // The subtype decides the destination, and the data is passed on cast to that
                // subtype so each direction gets its matching argument class.
                if (bankIdSigningData instanceof BankIdSameDeviceSigningData) {
                    BankIdSameDeviceSigningData data =
                            (BankIdSameDeviceSigningData) bankIdSigningData;
                    SigningUiArgs uiArgs =
                            ((StepUpPreparationFragmentArgs) acceptedPdsArgs.getValue()).uiArgs;
                    se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigate(
                            fragment,
                            new StepUpPreparationFragmentDirections
                                    .ToBankIdSameDeviceSigningFragment(data, uiArgs));
                } else {
                    // Signing data of neither subtype, including null because instanceof is false
                    // for null, throws NoWhenBranchMatchedException instead of navigating.
                    if (!(bankIdSigningData instanceof BankIdOtherDeviceSigningData)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    BankIdOtherDeviceSigningData data =
                            (BankIdOtherDeviceSigningData) bankIdSigningData;
                    SigningUiArgs uiArgs =
                            ((StepUpPreparationFragmentArgs) acceptedPdsArgs.getValue()).uiArgs;
                    se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigate(
                            fragment,
                            new StepUpPreparationFragmentDirections
                                    .ToBankIdOtherDeviceSigningFragment(data, uiArgs));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // ActionOnlyNavDirections carries just the action id, with no arguments.
                se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt.navigate(
                        this.fragment,
                        new ActionOnlyNavDirections(
                                se.sparbankerna.calritix.R.id
                                        .toStepUpBottomSheetFragment));
                return Unit.INSTANCE;
            }
            default: {
                FragmentActivity activity = this.fragment.getActivity();
                // getActivity is null when the fragment is detached; the browser is then not
                // opened, and the call still returns Unit.
                if (activity != null) {
                    WebBrowserUtil.INSTANCE.openWebBrowser(
                            "https://www.finance.example/privat/digitala-tjanster/mobilt-bankid/utokat-bankid-utokad-anvandning/digital-id-kontroll-med-pass-eller-nationellt-id.html",
                            activity,
                            "",
                            null,
                            false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
