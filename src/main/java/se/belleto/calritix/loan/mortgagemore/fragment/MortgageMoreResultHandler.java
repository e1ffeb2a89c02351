/*
 * Receives fragment results from alert dialogs shown by the mortgage-more screen, as a Kotlin
 * callback taking a request key and a bundle, with kind selecting which dialog the result belongs
 * to. Each case parses the bundle into a click type and compares it with POSITIVE. Kind 0 always
 * shows a message and, on a positive click, also leaves for the introduction screen. Kinds 1 and 2
 * run the primary or secondary action only when the click is positive. The default case calls back
 * into the fragment for both answers.
 */
package se.belleto.calritix.loan.mortgagemore.fragment;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;

import dialogs.TextConfigFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;

public final class MortgageMoreResultHandler implements Function2 {
    public final int kind;
    public final MortgageMoreFragment fragment;

    public MortgageMoreResultHandler(MortgageMoreFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        int kind = this.kind;
        String requestKey = (String) o;
        Bundle bundle = (Bundle) o2;
        switch (kind) {
            case 0:
                // Any click type other than POSITIVE takes the else branch below.
                AlertDialogFragment.ClickType selectedClickType = TextConfigFactory.parseResult(requestKey, "<unused var>", bundle, "bundle", bundle).clickType;
                AlertDialogFragment.ClickType clickType = AlertDialogFragment.ClickType.POSITIVE;
                MortgageMoreFragment mortgageMoreFragment = this.fragment;
                if (selectedClickType == clickType) {
                    // On a positive click, the message is shown first, then the view model's
                    // pending action is set to null, and then the global action navigates to the
                    // introduction destination.
                    MortgageMoreFragment.showResultMessage(mortgageMoreFragment, R.string.mortgage_more_cancel_flow_yes);
                    mortgageMoreFragment.getViewModel().pendingAction.setValue(null);
                    FragmentExtensionsKt.navigateWithDirections(mortgageMoreFragment, new ActionOnlyNavDirections(R.ViewIds.action_global_mortgage_more_introduction_fragment));
                } else {
                    MortgageMoreFragment.showResultMessage(mortgageMoreFragment, R.string.mortgage_more_cancel_flow_no);
                }
                return Unit.INSTANCE;
            case 1:
                // A non-positive click here is ignored: no message is shown and no callback runs.
                if (TextConfigFactory.parseResult(requestKey, "<unused var>", bundle, "bundle", bundle).clickType == AlertDialogFragment.ClickType.POSITIVE) {
                    this.fragment.onPrimaryActionConfirmed();
                }
                return Unit.INSTANCE;
            case 2:
                if (TextConfigFactory.parseResult(requestKey, "<unused var>", bundle, "bundle", bundle).clickType == AlertDialogFragment.ClickType.POSITIVE) {
                    this.fragment.onSecondaryActionConfirmed();
                }
                return Unit.INSTANCE;
            default:
                AlertDialogFragment.ClickType result = TextConfigFactory.parseResult(requestKey, "<unused var>", bundle, "bundle", bundle).clickType;
                AlertDialogFragment.ClickType clickType2 = AlertDialogFragment.ClickType.POSITIVE;
                MortgageMoreFragment mortgageMoreFragment2 = this.fragment;
                // Unlike kinds 1 and 2, both outcomes call back into the fragment, through
                // onYesClicked or onNoClicked.
                if (result == clickType2) {
                    mortgageMoreFragment2.onYesClicked();
                } else {
                    mortgageMoreFragment2.onNoClicked();
                }
                return Unit.INSTANCE;
        }
    }
}
