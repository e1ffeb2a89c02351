/*
 * Hosts the favorites navigation graph inside a drawer layout. onCreate inflates the binding and,
 * when the new-navigation flag is on, locks the drawer closed and shows the navigation fragment.
 * It then sets the content and hooks the savings edge-to-edge callbacks onto the nav host's child
 * fragments. The binding lives in a nullable field, so getDrawerLayout returns null before
 * onCreate and after onDestroy.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivityFavoritesBinding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

internal class FavoritesActivity : BaseActivity(0), NavigationDrawerCallbacks {

    override fun getDrawerLayout(): DrawerLayout? = binding?.navigationDrawers

    /**
     * Registered on the nav host's child fragment manager in onCreate, and recursively, so
     * fragments nested inside those children get the callbacks too.
     */
    private val fragmentCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    private var binding: ActivityFavoritesBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFavoritesBinding.inflate(layoutInflater)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding.navigationDrawers.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            binding.navigationFragment.isVisible = true
        }
        // The field is set before setContentView, so getDrawerLayout already has a drawer once the
        // content is attached.
        this.binding = binding
        setContentView(binding.navigationDrawers)

        // The safe cast means a missing or differently typed fragment only skips the callback
        // registration instead of crashing.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_favorites) as? NavHostFragment
        navHost?.childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
