/*
 * Handles the result of an alert dialog on the change-name fragment, called with the result tag
 * and bundle. Only a positive click acts: it marks the submit as a restore, records the restore
 * click and submits the name; any other click is ignored. Unit is returned in every case.
 */
package se.belleto.calritix.feature.accounthistory;

import android.os.Bundle;

import helpers.TextConfigFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import se.belleto.calritix.analytics.adobe.container.AdobeClickType;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.core.ui.util.AlertDialogResult;
import se.belleto.calritix.feature.accounthistory.common.AccountExtentionsKt;
import se.belleto.calritix.lib.analytics.model.ClickType;

public final class ChangeNameDialogResultHandler implements Function2 {
    public final ChangeAggregatedAccountNameFragment fragment;

    public ChangeNameDialogResultHandler(ChangeAggregatedAccountNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int trackingText;
        String tag = (String) p1;
        Bundle bundle = (Bundle) p2;
        // The bundle is parsed into a result whose click type decides whether anything happens.
        AlertDialogResult result = TextConfigFactory.parseResult(tag, "<unused var>", bundle, "bundle", bundle);
        if (AlertDialogFragment.ClickType.POSITIVE == result.clickType) {
            Boolean restore2 = Boolean.TRUE;
            this.fragment.hideKeyboard();
            this.fragment.restoreName = restore2;

                // Since restore2 is true, the restore tracking string is the one chosen.
                if (Boolean.TRUE.equals(restore2)) {
                    trackingText = se.sparbankerna.calritix.R.string.aggregated_account_click_tracking_button_own_name_restore_text;
                } else {
                    trackingText = se.sparbankerna.calritix.R.string.aggregated_account_click_tracking_button_own_name_save_text;
                }

            // Same analytics choice as a save: the V2 tracker when the flag is on, V1 otherwise.
            if (FeatureFlagsKt.featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AccountExtentionsKt.trackClickV2(trackingText, AdobeClickType.BUTTON.getValue());
            } else {
                AccountExtentionsKt.trackClickV1(trackingText, ClickType.BUTTON);
            }
            this.fragment.submitAccountName();

        }
        return Unit.INSTANCE;
    }
}
