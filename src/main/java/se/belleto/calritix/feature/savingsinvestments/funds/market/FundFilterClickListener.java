/*
 * Handles taps on the fund overview's performance filter buttons. The variant fixed at
 * construction picks a FundListNavigation filter; the fund list is then opened through
 * FundsFragment.openFundList, and a click event labelled by the matching string resource is
 * tracked.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market;

import android.view.View;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.FundListNavigation;

/** Click handlers of {@link FundsFragment}; {@code variant} selects the fund list filter. */
public final class FundFilterClickListener implements View.OnClickListener {
    public final int variant;
    public final FundsFragment fragment;

    public FundFilterClickListener(FundsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view is ignored and only the variant decides the filter, so the same variant
        // gives the same list whichever view is clicked.
        switch (variant) {
            case 0:
                FundsFragment.openFundList(fragment, FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_5_years);
                return;
            case 1:
                FundsFragment.openFundList(fragment, FundListNavigation.Filter.SUSTAINABLE_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_sustainable_funds);
                return;
            case 2:
                FundsFragment.openFundList(fragment, FundListNavigation.Filter.INDEX_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_index_funds);
                return;
            // Any variant other than 0, 1 or 2 falls here and opens the three-month performance
            // list.
            default:
                FundsFragment.openFundList(fragment, FundListNavigation.Filter.PERFORMANCE_3_MONTHS_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_3_months);
                return;
        }
    }
}
