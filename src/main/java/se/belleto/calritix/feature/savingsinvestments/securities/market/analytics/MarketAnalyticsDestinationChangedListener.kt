package se.belleto.calritix.feature.savingsinvestments.securities.market.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.analytics.Analytics

/** Sends one page view for each market screen reached; the help sheet is not a page. */
class MarketAnalyticsDestinationChangedListener : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id) {
            R.id.marketFragment -> Analytics.trackPage("savings-investments/market")
            R.id.newsLetterFragment -> Analytics.trackPage("savings-investments/market/newsletter")
        }
    }
}
