/*
 * Hosts the fund trading screens in a navigation host and keeps their shared activity-scoped
 * objects across recreation: onCreate restores them first, onSaveInstanceState saves them and
 * onDestroy clears them. On create it also links the data cache's analytics to navigation, so that
 * each destination change is tracked as a page flow. Each resume starts a login if the user is not
 * logged in, and a login result other than OK finishes the activity.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.savingsinvestments.common.extensions.startLoginIfNotLoggedIn
import se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics.AnalyticsDestinationChangedListener
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.obtainFundTradingDataCache
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons

class FundTradingActivity : BaseActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the data cache is obtained below, so that lookup can see the restored state.
        restoreActivityScopedSingletons(savedInstanceState)

        setContentView(R.layout.fund_trading_activity)

        obtainFundTradingDataCache()?.let { dataCache ->
            dataCache.analytics?.let { analytics ->
                analytics.dataCache = obtainFundTradingDataCache()

                (supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment)?.let { hostFragment ->
                    if (analytics.destinationChangedListener == null) {
                        val destinationChangedListener =
                            AnalyticsDestinationChangedListener { analytics.trackPageFlow(it) }

                        analytics.destinationChangedListener = destinationChangedListener

                        hostFragment.navController.addOnDestinationChangedListener(destinationChangedListener)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_LOGIN && resultCode != Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        startLoginIfNotLoggedIn(R.drawable.oak_ic_trading, R.string.drawer_sni)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Android saves instance state before onDestroy, so clearing here does not lose what a
        // recreated activity restores.
        clearActivityScopedSingletons()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveActivityScopedSingletons(outState)
    }

    companion object {
        const val REQUEST_CODE_LOGIN = 400
    }
}
