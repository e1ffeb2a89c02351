/*
 * Handles clicks on the Swish settings screen buttons, using an action code to open the recipient
 * account picker, go back one step, or return to the onboarding start.
 */
package se.belleto.calritix.feature.swish.onboarding;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.swish.model.Account;

public final class SwishOnboardSettingsClickListener implements View.OnClickListener {
    // 0: pick the recipient account, 1: navigate back, otherwise: back to the onboarding start
    public final int action;
    public final SwishOnboardSettingsFragment fragment;

    public SwishOnboardSettingsClickListener(SwishOnboardSettingsFragment swishOnboardSettingsFragment, int i) {
        this.action = i;
        this.fragment = swishOnboardSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // str stays null when the view model has no selected account, and the picker is then given
        // null as its account id.
        String str = null;
        if (this.action == 0) {
            SwishOnboardSettingsFragment swishOnboardSettingsFragment = this.fragment;
            Account account = swishOnboardSettingsFragment.getViewModel().selectedAccount;
            if (account != null) {
                str = account.getId();
            }
            FragmentExtensionsKt.navigate(swishOnboardSettingsFragment, new SwishOnboardSettingsFragmentDirections.ToRecipientAccountPickerFragment(str));
        } else if (this.action != 1) {
            // Pops back to the onboarding fragment without removing it, dropping every screen
            // above it.
            NavHostFragment.Companion.findNavController(this.fragment).popBackStack(R.id.onboardSwishFragment, false);
        } else {
            FragmentKt.findNavController(this.fragment).j();
        }
    }
}
