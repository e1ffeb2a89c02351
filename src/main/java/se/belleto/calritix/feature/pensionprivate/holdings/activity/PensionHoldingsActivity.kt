/*
 * Hosts the pension holdings navigation graph inside a drawer layout and decides, for each
 * fragment view the graph creates, whether that view gets window insets. On create it finds the
 * NavHostFragment, registers a lifecycle callback on the host's child fragment manager, and, when
 * the new navigation flag is on, locks the drawer closed and wires the bottom navigation view to
 * the nav controller. The callback reads the nav controller's current destination, so it depends
 * on the nav host found in onCreate. onDestroy unregisters the callback before the superclass
 * call, pairing with the registration in onCreate.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.activity

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.utils.setupNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.clearWindowInsets
import se.belleto.calritix.core.ui.extensions.findContentView
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class PensionHoldingsActivity : BaseActivity(R.layout.activity_pension_holdings), NavigationDrawerCallbacks {

    private var navHostFragment: NavHostFragment? = null

    /**
     * The same two ids decide which views have their insets cleared and which destinations the
     * bottom navigation treats as top level, so adding a destination here changes both.
     */
    private val topLevelDestinationIds = setOf(
        R.id.PensionHoldingsFragment,
        R.id.pensionDetailsLandingFragment
    )

    override fun getDrawerLayout(): DrawerLayout? {
        return findViewById<DrawerLayout?>(R.id.drawer_layout)
    }

    private val fragmentLifecycleCallback =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                // The destination is read when the fragment's view is created; if there is no nav
                // host or no current destination the id is null, contains returns false and insets
                // are applied.
                val destinationId = navHostFragment?.navController?.currentDestination?.id
                val isNewTargetDivision = NavigationConfigs.ShowNewNavigation.isEnabled() &&
                        topLevelDestinationIds.contains(destinationId)
                // Insets are cleared only when the flag is on and the destination is top level;
                // nested screens, and every screen with the flag off, get insets applied.
                if (isNewTargetDivision) {
                    v.findContentView()?.clearWindowInsets()
                } else {
                    v.findContentView()?.applyWindowInsets()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host)
                as? NavHostFragment

        // Passing false registers for direct children of the nav host's fragment manager only, not
        // for fragments nested inside them.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallback,
            false
        )

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            getDrawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            navHostFragment?.navController?.let { navController ->
                navController.setupNavigation(
                    bottomNavigation = findViewById(R.id.navigation_fragment),
                    lifecycle = lifecycle,
                    topLevelDestinationIds = topLevelDestinationIds.associateWith { true }
                )
            }
        }
    }

    override fun onDestroy() {
        navHostFragment?.childFragmentManager?.unregisterFragmentLifecycleCallbacks(
            fragmentLifecycleCallback
        )
        super.onDestroy()
    }
}
