/*
 * Shows the easy fund choice screen on the savings and investments analytics activity base. It
 * supplies a fixed layout, title and non-collapsing toolbar, registers the layout's scroll view on
 * create, and on each resume attaches EasyFundChoiceFragment to its container and makes that
 * container visible.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market;

import android.os.Bundle;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity;

public class EasyFundChoiceActivity extends SavingsInvestmentsAnalyticsActivity {
    @Override
    public final boolean isToolbarCollapsing() {
        return false;
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.activity_easy_fund_choice;
    }

    @Override
    public final int getTitleRes() {
        return R.string.sni_generic_easy_fund_selection;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScrollView(findViewById(R.ViewIds.activity_easy_fund_choice_scrollview));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The string passed here is EasyFundChoiceFragment's fully qualified name, so moving or
        // renaming that class needs this string changed too.
        if (shouldAddFragment("se.belleto.calritix.feature.savingsinvestments.funds.market.EasyFundChoiceFragment")) {
            addFragment(new EasyFundChoiceFragment(), R.ViewIds.activity_easy_fund_choice_fragment);
        }
        // 0 is View.VISIBLE, applied on every resume whether or not a fragment was just added.
        findViewById(R.ViewIds.activity_easy_fund_choice_fragment).setVisibility(0);
    }
}
