/*
 * Hosts the pension consolidation navigation graph in a NavHostFragment. onCreate registers a
 * fragment lifecycle callback on the host's child fragments, and onDestroy unregisters it. When
 * the new-navigation flag is on, the drawer is locked closed and bottom navigation is set up for
 * the top-level destinations. The callback then applies navigation-bar insets to those
 * destinations' views. In every other case it applies full window insets.
 */
package se.belleto.calritix.feature.pensionprivate.consolidate.activity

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
import se.belleto.calritix.core.ui.extensions.applyNavigationBarInsets
import se.belleto.calritix.core.ui.extensions.findContentView
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

internal class PensionConsolidateActivity : BaseActivity(R.layout.activity_pension_consolidate),
    NavigationDrawerCallbacks {

    /**
     * This is null if the container does not hold a NavHostFragment; then no callback is
     * registered and no navigation is set up.
     */
    private var navHostFragment: NavHostFragment? = null

    override fun getDrawerLayout(): DrawerLayout? {
        return findViewById(R.id.drawer_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_pension_consolidate) as? NavHostFragment
        // Passing false means only fragments that are direct children of the nav host trigger the
        // callback.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            getDrawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            navHostFragment?.navController?.also { navController ->
                navController.setupNavigation(
                    bottomNavigation = findViewById<View>(R.id.navigation_fragment),
                    lifecycle = lifecycle,
                    topLevelDestinationIds = topLevelFragmentIds.associateWith {
                        // Every top-level destination id is mapped to true.
                        true
                    },
                )
            }
        }
    }

    override fun onDestroy() {
        // The callback is unregistered before super.onDestroy, while the fragment manager is still
        // reachable.
        navHostFragment?.childFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        super.onDestroy()
    }

    /**
     * This property is declared below onCreate but is set at construction, so it is ready before
     * onCreate and the callback use it.
     */
    private val topLevelFragmentIds = setOf(
        R.id.pensionConsolidateFragment
    )

    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // The check uses the nav controller's current destination, not the fragment f.
            val fragmentId = navHostFragment?.navController?.currentDestination?.id

            if (NavigationConfigs.ShowNewNavigation.isEnabled() && topLevelFragmentIds.contains(
                    fragmentId
                )
            ) {
                v.findContentView()?.also { it.applyNavigationBarInsets() }
            } else {
                v.findContentView()?.also { it.applyWindowInsets() }
            }
        }
    }
}
