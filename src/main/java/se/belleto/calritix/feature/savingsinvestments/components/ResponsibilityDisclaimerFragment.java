/*
 * Fragment showing a responsibility disclaimer in a fund or a securities variant, chosen by
 * fundDisclaimer. That flag picks the layout, the header title and part of the analytics page
 * name, and portfolioHoldingType adds the holding type to that name. Both fields are written to
 * the instance state bundle and read back from it, so the caller sets them before the fragment is
 * shown and the variant survives recreation.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;

public class ResponsibilityDisclaimerFragment extends AwesomeFragment {

    /**
     * Must be set before the layout and header are requested; those methods read it on each call.
     */
    public boolean fundDisclaimer;
    public PortfolioHoldingType portfolioHoldingType;

    @Override
    public final int getLayoutResId() {
        if (fundDisclaimer) {
            return R.layout.fragment_responsibility_disclaimer_fund;
        } else {
            return R.layout.fragment_responsibility_disclaimer;
        }
    }

    @NonNull
    public final String getFragmentName() {
        return "se.belleto.calritix.feature.savingsinvestments.components.ResponsibilityDisclaimerFragment";
    }

    @NonNull
    public final FocusedHeader.FocusedHeaderConfig getFocusedHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(
                fundDisclaimer ? R.string.fund_details_disclaimer_fund_title : R.string.sni_generic_responsibility_disclaimer_title,
                false,
                true
        );
    }

    @Nullable
    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        HashMap pageNames = AnalyticsPageNameStore.pageNames;
        // The page name is built from this class, the holding type's name and either "funds" or
        // "securities".
        String pageName = AnalyticsPageNameStore.getPageName(
                getClass(),
                new Object[]{
                        AnalyticsSniEnumNames.getName(portfolioHoldingType),
                        fundDisclaimer ? "funds" : "securities"
                }
        );
        return new AnalyticsInfo(pageName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores its fields; on a fresh create they keep what the
        // caller set. The keys must match those in onSaveInstanceState.
        if (savedInstanceState != null) {
            fundDisclaimer = savedInstanceState.getBoolean("savedFundDisclaimer");
            portfolioHoldingType = (PortfolioHoldingType) savedInstanceState.getSerializable("savedPortfolioHoldingType");
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("savedFundDisclaimer", fundDisclaimer);
        outState.putSerializable("savedPortfolioHoldingType", portfolioHoldingType);
    }
}
