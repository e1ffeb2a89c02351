/*
 * Hosts the savings and investments screens in a drawer layout with a navigation host. Its
 * lifecycle methods keep activity-scoped singletons in step with saved state: they are restored in
 * onCreate, saved in onSaveInstanceState and cleared in onDestroy. Fragment lifecycle callbacks
 * are registered on the navigation host's child fragment manager, so the fragments it shows, and
 * the fragments nested inside them, are covered.
 */
package se.belleto.calritix.feature.savingsinvestments.general

import android.os.Bundle
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivitySavingsInvestmentsBinding
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class SavingsInvestmentsActivity() : BaseActivity(0), NavigationDrawerCallbacks {
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * The binding is non-null only from onCreate until onDestroy; at other times getDrawerLayout
     * returns null.
     */
    private var binding: ActivitySavingsInvestmentsBinding? = null

    private val fragmentCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout

    /**
     * This runs during construction, before onCreate and before any view exists.
     */
    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring right after super.onCreate happens before the layout is inflated;
        // savedInstanceState is null on a first launch.
        restoreActivityScopedSingletons(savedInstanceState)

        val binding = ActivitySavingsInvestmentsBinding.inflate(layoutInflater)

        // When the flag is on, the drawer is locked closed and the navigation fragment is made
        // visible; when it is off, both keep the settings from the layout.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            binding.navigationFragment.visibility = View.VISIBLE
        }

        this.binding = binding

        setContentView(binding.root)

        ((supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment)?.childFragmentManager)?.run {
            // The true flag registers the callbacks recursively. If nav_host is missing or is not
            // a NavHostFragment, the safe cast gives null and no callbacks are registered.
            registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The binding is dropped after super.onDestroy, so views are no longer referenced once the
        // activity is destroyed.
        binding = null
        clearActivityScopedSingletons()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving after super.onSaveInstanceState puts the singletons into the same bundle that
        // onCreate later reads back.
        saveActivityScopedSingletons(outState)
    }
}
