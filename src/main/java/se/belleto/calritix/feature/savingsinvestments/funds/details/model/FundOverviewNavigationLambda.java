/*
 * Holds the two navigation actions of a fund overview in one Function0, chosen by the index given
 * to the constructor. Index 0 opens the glossaries overview, and any other value opens the
 * about-fund bottom sheet. Both navigate through the overview's fragment and return Unit.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.model;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment;

public final class FundOverviewNavigationLambda implements Function0 {
    public final int caseIndex;
    public final GroupieAdapterOverview overview;

    public FundOverviewNavigationLambda(final GroupieAdapterOverview overview, final int i) {
        this.caseIndex = i;
        this.overview = overview;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                FundMarketDetailsFragment fragment = this.overview.fragment;
                // The fragment may be null here; then nothing navigates, yet the action still
                // returns Unit, so the tap is silently ignored.
                if (fragment != null) {
                    FragmentExtensionsKt.navigate(fragment,
                            new ActionOnlyNavDirections(se.sparbankerna.calritix.R.ViewIds.toGlossariesOverview));
                }
                return Unit.INSTANCE;
            }
            // Every index other than 0 lands here, not only 1.
            default: {
                FundMarketDetailsFragment fragment = this.overview.fragment;
                if (fragment != null) {
                    FragmentExtensionsKt.navigate(fragment,
                            new ActionOnlyNavDirections(se.sparbankerna.calritix.R.ViewIds.toAboutFundBottomSheet));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
