package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.belleto.calritix.lib.analytics.Analytics

/** Tracks the pages of the fund list and its filters as they are shown. */
class AnalyticsFilteredSearch {

    /** The listener on the nav host, once it is registered. */
    var destinationChangedListener: AnalyticsDestinationChangedListener? = null

    /** Tracks the page view of [destination]. */
    fun updateView(destination: NavDestination) {
        val page = when (destination.id) {
            se.sparbankerna.calritix.R.id.fundFiltersFragment -> "savings-investments/funds/fund-list/filter"
            else -> "savings-investments/funds/fund-list"
        }
        Analytics.trackPage(page)
    }

    /** Hands each destination shown to [onDestination]. */
    class AnalyticsDestinationChangedListener(
        private val onDestination: (NavDestination) -> Unit
    ) : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
            onDestination(destination)
        }
    }
}
