/*
 * Hosts the filtered fund search navigation graph, keeps its activity-scoped singletons across
 * recreation and reports each navigation destination to analytics. The singletons are restored
 * from the saved Bundle in onCreate, saved in onSaveInstanceState and cleared in onDestroy, so
 * state survives a recreation only through the Bundle.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons

class FilteredSearchActivity : BaseActivity(0) {

    private val analytics = AnalyticsFilteredSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreActivityScopedSingletons(savedInstanceState)
        setContentView(R.layout.activity_filtered_search)
        // Registers the analytics listener only once.
        if (analytics.destinationChangedListener == null) {
            val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
            // If nav_host holds no NavHostFragment, no listener is registered and destinations are
            // not reported.
            if (navHost != null) {
                val listener = AnalyticsFilteredSearch.AnalyticsDestinationChangedListener {
                    analytics.updateView(it)
                }
                // Storing the listener is what the null check above tests, and every later
                // destination change passes the new destination to updateView.
                analytics.destinationChangedListener = listener
                navHost.navController.addOnDestinationChangedListener(listener)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearActivityScopedSingletons()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveActivityScopedSingletons(outState)
    }
}
