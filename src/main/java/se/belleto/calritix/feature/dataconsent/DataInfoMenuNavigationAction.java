/*
 * Zero-argument Kotlin callback that navigates from the data information menu to one of two
 * screens by the index fixed at construction. Index 0 leads to the data information screen and
 * every other index to the FAQ screen; each branch returns Unit.
 */
package se.belleto.calritix.feature.dataconsent;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;

public final class DataInfoMenuNavigationAction implements Function0 {

    public final int caseIndex;

    public final DataInfoMenuFragment fragment;

    public DataInfoMenuNavigationAction(DataInfoMenuFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
            FragmentExtensionsKt.navigate(this.fragment, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toDataInformationFragment));
            return Unit.INSTANCE;

            // Negative indexes and any index above 0 all land here.
            default:
            FragmentExtensionsKt.navigate(this.fragment, new ActionOnlyNavDirections(se.sparbankerna.calritix.R.id.toDataFaqFragment));
            return Unit.INSTANCE;
        }
    }
}
