/*
 * Bundles three actions of the fund search pre-display screen in one Function0, selected by the
 * constructor's index. Index 0 refreshes the fund market view model, 1 navigates to fund search,
 * and any other value opens the sustainability help bottom sheet. Each returns Unit.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.search;

import androidx.navigation.ActionOnlyNavDirections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.belleto.calritix.core.ui.extensions.FragmentExtensionsKt;
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel;

public final class FundSearchLambda implements Function0 {
    public final int caseIndex;
    public final FundSearchPreDisplayFragment fragment;

    public FundSearchLambda(final FundSearchPreDisplayFragment fragment, final int i) {
        this.caseIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                FundMarketDetailsViewModel viewModel = this.fragment.viewModel;
                // The view model may not be set yet; in that case the refresh is skipped and
                // nothing else happens.
                if (viewModel != null) {
                    viewModel.refresh();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ActionOnlyNavDirections directions = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.ViewIds.toFundSearchFragment);
                FragmentExtensionsKt.navigate(this.fragment, directions);
                // The navigating cases break out of the switch and return Unit below, the same
                // result that case 0 returns directly.
                break;
            }
            default: {
                ActionOnlyNavDirections directions = new ActionOnlyNavDirections(se.sparbankerna.calritix.R.ViewIds.toSustainabilityHelpBottomSheetFragment);
                FragmentExtensionsKt.navigate(this.fragment, directions);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
