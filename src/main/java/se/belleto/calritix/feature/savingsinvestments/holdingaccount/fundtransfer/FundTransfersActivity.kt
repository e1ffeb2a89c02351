/*
 * Hosts the fund-transfer navigation graph. On creation it hides the header view and sets the
 * graph on the NavHostFragment in its layout, passing the intent extras as the start destination's
 * arguments. After that, the fragments switch the header on or off as each one is shown.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransfer

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity

class FundTransfersActivity : SavingsInvestmentsAnalyticsActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun getTitleResId() = R.string.sni_portfolio_holding_fund_transfers_title

    /**
     * Evaluated on first read in onCreate, after super.onCreate; it is null when no
     * NavHostFragment has that id, and then no graph is set.
     */
    val navControllerLazy = lazy { (supportFragmentManager.findFragmentById(R.id.fund_transfers_nav_host) as NavHostFragment?)?.navController }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        headerView?.visibility = View.GONE
        val navController = navControllerLazy.value as NavController?
        navController?.setGraph(R.navigation.nav_graph_fund_transfers_activity, intent.extras)
    }

    override fun getLayoutResId() = R.layout.activity_fund_transfers
}
