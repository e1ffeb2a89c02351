/*
 * Hosts the pension calculator in a navigation host inside a drawer layout. A fragment lifecycle
 * callback is registered on the host's child fragment manager in onCreate and removed in
 * onDestroy. It adjusts window insets on each new fragment view: they are cleared when the
 * new-navigation flag is on and the current destination is the calculator, and applied otherwise.
 * With the flag on, the drawer is locked closed and bottom navigation is wired with the calculator
 * as top level. With the flag off, setupToolbarForWebViewFragment controls the drawer lock.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.activity

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.utils.setupNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findContentView
import se.belleto.calritix.core.ui.extensions.clearWindowInsets
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class PensionCalculatorActivity : BaseActivity(
    R.layout.activity_pension_calculator
), NavigationDrawerCallbacks {

    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

    /**
     * This one set both marks the top-level destinations for bottom navigation and decides which
     * fragment views get their insets cleared.
     */
    private val newNavigationDestinations = setOf(R.id.CalculatorFragment)

    private var navHostFragment: NavHostFragment? = null

    // region Update window insets
    private val lifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            // Null if the host was not found, in which case contains is false and the insets are
            // applied.
            val currentDestination = navHostFragment?.navController?.currentDestination?.id

            if (NavigationConfigs.ShowNewNavigation.isEnabled() && newNavigationDestinations.contains(currentDestination)) {
                v.findContentView()?.clearWindowInsets()
            } else {
                v.findContentView()?.applyWindowInsets()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment

        // Passing false observes only direct children of the host's manager, not nested fragments.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(
            lifecycleCallback, false
        )

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            getDrawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            navHostFragment?.navController?.setupNavigation(
                bottomNavigation = findViewById(R.id.navigation_fragment),
                lifecycle = lifecycle,
                topLevelDestinationIds = newNavigationDestinations.associateWith { true }
            )
        }
    }

    /** While a web page shows (true) the drawer stays closed; the calculator's own pages (false) may open it. */
    fun setupToolbarForWebViewFragment(isWebView: Boolean) {
        // With new navigation, onCreate has already locked the drawer closed, so returning early
        // keeps it that way.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) return
        getDrawerLayout()?.setDrawerLockMode(
            if (isWebView) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
    }

    override fun onDestroy() {
        // Matches the registration in onCreate so the callback does not outlive the activity.
        navHostFragment?.childFragmentManager?.unregisterFragmentLifecycleCallbacks(lifecycleCallback)
        super.onDestroy()
    }
    // endregion
}
