/*
 * Hosts the market overview navigation graph inside a drawer layout. onCreate inflates the
 * binding, and when the new-navigation config is on it locks the drawer closed, shows the
 * navigation view and connects the nav controller to it for the market and newsletter
 * destinations. It also adds an analytics listener for destination changes and registers
 * edge-to-edge fragment callbacks on the nav host's child fragments. The binding is the shared
 * state: getDrawerLayout reads it, the callbacks test it through getDrawerLayout, and onDestroy
 * clears it.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.utils.setupNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivityMarketOverviewBinding
import se.belleto.calritix.feature.savingsinvestments.securities.market.analytics.MarketAnalyticsDestinationChangedListener
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

internal class MarketOverviewActivity : BaseActivity(0), NavigationDrawerCallbacks {
    private var navHostFragment: NavHostFragment? = null
    private var binding: ActivityMarketOverviewBinding? = null
    /**
     * The check passed in is true only while a binding is held, that is from its assignment in
     * onCreate until onDestroy.
     */
    private val lifecycleCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks {
        getDrawerLayout() != null
    }

    // Destinations that are disabled in the side menu
    private val topLevelDestinations = setOf(R.id.marketFragment, R.id.newsLetterFragment)

    /**
     * Returns null before onCreate assigns the binding and after onDestroy clears it.
     */
    override fun getDrawerLayout(): DrawerLayout? {
        return binding?.drawerLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityMarketOverviewBinding.inflate(layoutInflater)
        // With the drawer locked closed, the menu is offered only through the navigation view
        // shown here, which is then wired up below.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            binding.navigationFragment.isVisible = true
        }

        // Assigned before setContentView so that getDrawerLayout() already returns the layout while
        // fragments are attached.
        this.binding = binding
        setContentView(binding.root)

        // Returns null when no controller is found, and then no analytics listener is added.
        findNavController(R.id.nav_host_market)
            ?.addOnDestinationChangedListener(MarketAnalyticsDestinationChangedListener())

        // The safe cast gives null if the fragment is not a NavHostFragment, and the callback
        // registration and navigation setup below are then skipped.
        navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_market) as? NavHostFragment
        // Passing true registers the callbacks recursively, so fragments nested inside the graph's
        // fragments get them too.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(lifecycleCallbacks, true)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            // Each top-level id is mapped to true, as in {marketFragment: true,
            // newsLetterFragment: true}.
            navHostFragment?.navController?.let { navController ->
                navController.setupNavigation(
                    findViewById<View>(R.id.navigationFragment),
                    lifecycle,
                    topLevelDestinations.associateWith { true }
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released so the view hierarchy is not held after the activity is destroyed;
        // getDrawerLayout() then returns null.
        binding = null
    }
}
