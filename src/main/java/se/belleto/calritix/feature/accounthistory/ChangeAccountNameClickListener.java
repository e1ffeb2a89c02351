/*
 * Handles several kinds of click in one class, choosing its behaviour from an action code given at
 * construction and acting on a target whose type depends on that code. Codes 0 to 2 expect the
 * change-name fragment: 0 asks for confirmation before restoring the name, 1 validates the typed
 * name and submits it, 2 only hides the keyboard. Any other code expects the account activity and
 * may show an expired-consent dialog. A target of the wrong type for its code fails with a
 * ClassCastException on click.
 */
package se.belleto.calritix.feature.accounthistory;

import android.text.Editable;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import kotlin.text.StringsKt;

import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.common.extensions.ShowDialogExtensionsKt;
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.accounthistory.common.AccountExtentionsKt;
import se.belleto.calritix.feature.accounthistory.databinding.FragmentChangeAggregatedAccountNameBinding;
import se.belleto.calritix.lib.analytics.model.ClickType;
import se.belleto.calritix.ui.utils.OakText;

public final class ChangeAccountNameClickListener
        implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick and must agree with the type of target.
     */
    public final int action;
    public final Object target;

    public ChangeAccountNameClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            case 0: {
                ChangeAggregatedAccountNameFragment fragment = (ChangeAggregatedAccountNameFragment) obj;
                fragment.hideKeyboard();
                DialogFragment dialog = AlertDialogFragment.Companion.create(null,
                        new OakText(se.sparbankerna.calritix.R.string.aggregated_account_own_name_restore_text),
                        new OakText(se.sparbankerna.calritix.R.string.generic_restore),
                        new OakText(se.sparbankerna.calritix.R.string.generic_cancel), "dialogRestoreName", null,
                        32);
                // Being non-cancelable, the dialog is not dismissed by back presses or outside
                // taps, so one of its restore or cancel buttons must be chosen.
                dialog.setCancelable(false);
                dialog.show(fragment.getParentFragmentManager(), "javaClass");
                return;
            }
            case 1: {
                ChangeAggregatedAccountNameFragment fragment = (ChangeAggregatedAccountNameFragment) obj;
                fragment.hideKeyboard();

                FragmentChangeAggregatedAccountNameBinding binding = fragment.binding;
                String error = null;
                Editable text;
                String valueOf;
                // A missing binding or missing text is read as null, which validation treats like
                // an empty name.
                if (binding != null && (text = binding.nameInput.getText()) != null) {
                    valueOf = text.toString();
                } else {
                    valueOf = null;
                }

                // Only the first character is checked for a space: " Savings" fails with the
                // leading-space error, "Savings " passes, and "" or null fails as too short.
                if (valueOf == null || valueOf.length() == 0) {
                    error = fragment.getString(se.sparbankerna.calritix.R.string.aggregated_account_own_name_error_too_short_text);
                } else if (StringsKt.startsWith(valueOf, " ", false)) {
                    error = fragment.getString(se.sparbankerna.calritix.R.string.aggregated_account_own_name_error_leading_space_text);
                }

                FragmentChangeAggregatedAccountNameBinding errorBinding = fragment.binding;
                if (errorBinding != null) {
                    // A null error clears any message left from an earlier failed attempt.
                    errorBinding.nameInputLayout.setError(error);
                }

                if (error == null) {
                    Boolean bool = Boolean.FALSE;
                    fragment.hideKeyboard();
                    // Marks this submit as a save, not a restore; because the value is false here,
                    // the save tracking string is always the one chosen below.
                    fragment.restoreName = bool;
                    int trackingText;
                    if (bool.equals(Boolean.TRUE)) {
                        trackingText = se.sparbankerna.calritix.R.string.aggregated_account_click_tracking_button_own_name_restore_text;
                    } else {
                        trackingText = se.sparbankerna.calritix.R.string.aggregated_account_click_tracking_button_own_name_save_text;
                    }
                    // The feature flag picks the analytics path: when enabled the click goes to
                    // the V2 tracker with the button type value, otherwise to the V1 tracker.
                    if (FeatureFlagsKt.featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                        AccountExtentionsKt.trackClickV2(trackingText, AdobeClickType.BUTTON.getValue());
                    } else {
                        AccountExtentionsKt.trackClickV1(trackingText, ClickType.BUTTON);
                    }
                    fragment.submitAccountName();
                }
                return;
            }

            case 2:
                ((ChangeAggregatedAccountNameFragment) obj).hideKeyboard();
                return;
            default: {
                AccountActivity accountActivity = (AccountActivity) obj;
                AggregatedInstitute institute = accountActivity.getAggregatedInstitute();
                // Without an aggregated institute there is no dialog message to build, so the
                // click does nothing.
                if (institute != null) {
                    FragmentManager manager = accountActivity.getSupportFragmentManager();
                    ShowDialogExtensionsKt.showExpiredConsentDialog(accountActivity, manager, AggregatedInstitute.Companion.getDialogMessage(institute));
                    return;
                }
                return;
            }
        }
    }
}
