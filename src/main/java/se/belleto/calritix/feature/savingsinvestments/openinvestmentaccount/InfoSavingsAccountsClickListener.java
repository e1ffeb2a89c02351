/*
 * Handles clicks for InfoAboutSavingsAccountsFragment with one of three behaviours picked by the
 * constructor id. Id 0 goes through the host activity's back-press dispatcher, 1 navigates by the
 * toStartFragment action, and any other id builds an open-account intent for the savings account
 * type and hands it to the fragment's startActivityLauncher. The back-press and launcher paths
 * check the fragment's activity or context first and return without effect when it is null.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.navigation.ActionOnlyNavDirections;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.OpenAccountNavigationKt;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.general.model.AccountType;

public final class InfoSavingsAccountsClickListener implements View.OnClickListener {
    // Selects which action this click listener performs.
    public final int actionId;
    public final InfoAboutSavingsAccountsFragment fragment;

    public InfoSavingsAccountsClickListener(InfoAboutSavingsAccountsFragment infoAboutSavingsAccountsFragment, int i) {
        this.actionId = i;
        this.fragment = infoAboutSavingsAccountsFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionId;
        InfoAboutSavingsAccountsFragment infoAboutSavingsAccountsFragment = this.fragment;
        switch (i) {
            case 0:
                // getActivity is null while the fragment is not attached, so the click then does
                // nothing.
                ComponentActivity activity = infoAboutSavingsAccountsFragment.getActivity();
                if (activity != null) {
                    OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
                    if (dispatcher != null) {
                        dispatcher.c();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Navigation needs no null check on the fragment here; every click with id 1
                // navigates.
                FragmentExtensionsKt.navigate(infoAboutSavingsAccountsFragment, new ActionOnlyNavDirections(R.id.toStartFragment));
                return;
            default:
                Context context = infoAboutSavingsAccountsFragment.getContext();
                if (context != null) {
                    // The account type is passed as its enum ordinal, so reordering the
                    // AccountType constants changes the value sent; building the intent needs the
                    // non-null context checked just above.
                    infoAboutSavingsAccountsFragment.startActivityLauncher.a(OpenAccountNavigationKt.createOpenAccountIntent(AccountType.SAVINGS.ordinal(), context, true));
                    return;
                }
                return;
        }
    }
}
