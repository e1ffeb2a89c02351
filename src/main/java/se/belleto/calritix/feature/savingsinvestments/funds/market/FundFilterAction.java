/*
 * Runs one of the fund overview screen's actions as a Kotlin no-argument function, with the case
 * picked by a fixed variant number given at construction. Most cases open the fund list through
 * FundsFragment.openFundList with a FundListNavigation filter and then record a click event
 * labelled by the matching string resource. One case returns the fragment's recommendation view
 * model, and one starts the easy fund choice activity.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.navigation.FundListNavigation;
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel;

/** Actions of {@link FundsFragment}; {@code variant} selects which one is performed. */
public final class FundFilterAction implements Function0 {
    /**
     * Chooses the branch in invoke: 0 and 2 to 7 open a filtered fund list, 1 yields the view
     * model, 8 opens easy fund choice, and any other value, negative ones included, opens the
     * unfiltered list.
     */
    public final int variant;
    public final FundsFragment fragment;

    public FundFilterAction(FundsFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.GUIDED_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_guided_funds);
                return Unit.INSTANCE;
            case 1:
                // Unlike the other cases this returns a value instead of Unit: the NbaViewModel
                // resolved from the fragment's delegate. Callers using this variant read that
                // result, and nothing is opened or tracked.
                return (NbaViewModel) this.fragment.nbaViewModelDelegate.getValue();
            case 2:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.GLOBAL_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_global);
                return Unit.INSTANCE;
            case 3:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.LOWEST_FEE_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_lowest_fee);
                return Unit.INSTANCE;
            case 4:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.NEW_ENERGY_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_new_energy);
                return Unit.INSTANCE;
            case 5:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.NEW_TECHNOLOGY_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_new_technology);
                return Unit.INSTANCE;
            case 6:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.SMALL_MID_CAP_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_small_mid_cap);
                return Unit.INSTANCE;
            case 7:
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.SWEDEN_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_best_performance_sweden);
                return Unit.INSTANCE;
            case 8:
                {
                    FundsFragment fundsFragment = this.fragment;
                    Context context = fundsFragment.getContext();
                    // No analytics event is sent for this case, and the activity is started
                    // through the fragment rather than through openFundList.
                    fundsFragment.startActivity(new Intent(context, EasyFundChoiceActivity.class));
                    return Unit.INSTANCE;
                }
            default:
                // Reached for every variant not listed, for example 9 or -1, and shows all funds.
                FundsFragment.openFundList(this.fragment, FundListNavigation.Filter.ALL_FUNDS);
                FundsAnalyticsKt.trackFundFilterClick(R.string.sni_funds_show_fund_list);
                return Unit.INSTANCE;
        }
    }
}
