/*
 * Runs one of two no-argument actions for EnterDetailsFragment, chosen by the id given at
 * construction. Id 0 asks the fragment's view model to handle a close, and any other id navigates
 * by the toIskAboutDebitAccountFragment action. Both paths return Unit.INSTANCE, which is what a
 * caller expecting a Kotlin () -> Unit receives.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenInvestmentAccountViewModel;

public final class EnterDetailsAction implements Function0<Object> {
    // Selects which action this callback performs.
    public final int actionId;
    public final EnterDetailsFragment fragment;

    public EnterDetailsAction(EnterDetailsFragment enterDetailsFragment, int i) {
        this.actionId = i;
        this.fragment = enterDetailsFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.actionId;
        EnterDetailsFragment enterDetailsFragment = this.fragment;
        switch (i) {
            case 0:
                OpenInvestmentAccountViewModel appInvestmentsViewModel = enterDetailsFragment.viewModel;
                // A null view model makes the close a silent no-op, and no navigation happens in
                // its place.
                if (appInvestmentsViewModel != null) {
                    appInvestmentsViewModel.onCloseClicked();
                }
                return Unit.INSTANCE;
            // Every id other than 0 lands here, not only 1.
            default:
                FragmentExtensionsKt.navigate(enterDetailsFragment, new ActionOnlyNavDirections(R.id.toIskAboutDebitAccountFragment));
                return Unit.INSTANCE;
        }
    }
}
