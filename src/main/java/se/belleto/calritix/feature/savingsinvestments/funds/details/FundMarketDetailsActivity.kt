/*
 * Hosts the fund market details screen and keeps an activity scope alive across recreation:
 * onCreate sets the scope up from the saved Bundle before inflating the layout,
 * onSaveInstanceState stores it, and onDestroy clears it. A details view is tracked through the
 * data cache only when there is no saved state.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.savingsinvestments.funds.details.analytics.trackFundDetailsView
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainDataCache
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScope
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScope
import se.belleto.calritix.lib.activityscopedsingleton.setupActivityScope

public class FundMarketDetailsActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes before setContentView and obtainDataCache, so the scope exists before anything
        // asks for it.
        setupActivityScope(savedInstanceState)

        setContentView(R.layout.activity_fund_market_details)

        if (savedInstanceState == null) {
            // Only track the view once (on first creation)
            val dataCache = obtainDataCache(this)
            dataCache.trackFundDetailsView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearActivityScope()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveActivityScope(outState)
    }
}
