/*
 * Gathers the data-settings screen's actions into one zero-argument Kotlin callback keyed by an
 * index fixed at construction. Index 1 decides whether a consent reset must first pass through a
 * restart dialog. If so, it hands the dialog a new callback with index 2 or 3, whose run does the
 * reset and navigation, so the reset waits for the dialog to call back. Index 4 applies pending
 * changes and closes the activity. Any index above 4 opens the data information menu.
 */
package se.belleto.calritix.feature.dataconsent;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.lib.analytics.Analytics;
import se.belleto.calritix.lib.analytics.AnalyticsWrapper;

public final class DataSettingsActionCallback implements Function0 {

    public final int caseIndex;

    public final DataSettingsFragment fragment;

    public DataSettingsActionCallback(DataSettingsFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        DataSettingsFragment dataSettingsFragment = this.fragment;
        switch (this.caseIndex) {
            case 0:
            dataSettingsFragment.getViewModel().setLoading(false);
            return unit;

            case 1:
            // The analytics-v2 flag is checked first: with it on and consent given, the dialog
            // gets index 2 and the legacy wrapper is never consulted. With the flag off, the
            // wrapper must exist, be enabled and have consent for the dialog to get index 3. For
            // example, flag off, wrapper disabled and consent true skips the dialog and resets at
            // once.
            if (FeatureFlagsKt.featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")
                    && dataSettingsFragment.getViewModel().analyticsConsent.getValue().booleanValue()) {
                dataSettingsFragment.showRestartDialog(new DataSettingsActionCallback(dataSettingsFragment, 2));
            } else {
                Analytics analytics = Analytics.INSTANCE;
                AnalyticsWrapper analyticsWrapper = Analytics.settings.analyticsWrapper;
                if (analyticsWrapper != null && analyticsWrapper.enabled
                        && dataSettingsFragment.getViewModel().analyticsConsent.getValue().booleanValue()) {
                    dataSettingsFragment.showRestartDialog(new DataSettingsActionCallback(dataSettingsFragment, 3));
                } else {
                    dataSettingsFragment.getViewModel().consentStore.reset();
                    FragmentExtensionsKt.navigateTo(dataSettingsFragment, se.sparbankerna.calritix.R.id.toDataConsentFragment);
                }
            }
            return unit;

            // Cases 2 and 3 perform the same reset and navigation; they are the two dialog
            // follow-ups created by case 1.
            case 2:
            dataSettingsFragment.getViewModel().consentStore.reset();
            FragmentExtensionsKt.navigateTo(dataSettingsFragment, se.sparbankerna.calritix.R.id.toDataConsentFragment);
            return unit;

            case 3:
            dataSettingsFragment.getViewModel().consentStore.reset();
            FragmentExtensionsKt.navigateTo(dataSettingsFragment, se.sparbankerna.calritix.R.id.toDataConsentFragment);
            return unit;

            case 4:
            dataSettingsFragment.getViewModel().applyChanges();
            // Ends the whole hosting activity, not just this fragment.
            dataSettingsFragment.requireActivity().finish();
            return unit;

            default:
            ActionOnlyNavDirections onlyNavDirections = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.fromDataSettingsFragmentToDataInfoMenuFragment);
            FragmentExtensionsKt.navigate(dataSettingsFragment, onlyNavDirections);
            return unit;
        }
    }
}
