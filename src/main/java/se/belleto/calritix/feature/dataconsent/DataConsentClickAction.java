/*
 * Runs one of several consent-screen actions as a zero-argument Kotlin callback, picked by the
 * index fixed at construction. Index 0 ends the loading state, 1 opens the data information menu,
 * and 2 or any other index calls saveConsent with false.
 */
package se.belleto.calritix.feature.dataconsent;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class DataConsentClickAction implements Function0 {

    public final int caseIndex;

    public final DataConsentFragment fragment;

    public DataConsentClickAction(DataConsentFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
            this.fragment.getViewModel().setLoading(false);
            break;

            case 1:
            FragmentExtensionsKt.navigate(this.fragment, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.fromDataConsentFragmentToDataInfoMenuFragment));
            break;

            // Index 2 and the default branch are identical, so every index other than 0 and 1 ends
            // in saveConsent(false).
            case 2:
            this.fragment.saveConsent(false);
            break;

            default:
            this.fragment.saveConsent(false);
            break;
        }
        return Unit.INSTANCE;
    }
}
