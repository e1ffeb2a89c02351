/*
 * Reports a page view to Analytics when navigation reaches one of the two yearly category
 * destinations and ignores every other destination. It has to be registered on a NavController
 * before it receives any destination changes.
 */
package se.belleto.calritix.feature.engagementmanager.analytics

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.analytics.Analytics

class AnalyticsDestinationChangedListener : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {

        when (destination.id) {
            R.id.YearlyCategoryFragment -> {
                Analytics.trackPage("expense-control/yearly-overview/main-category")
            }
            R.id.YearlySubCategoryFragment -> {
                Analytics.trackPage("expense-control/yearly-overview/main-category/sub-category")
            }
            else -> null
        }
    }
}
