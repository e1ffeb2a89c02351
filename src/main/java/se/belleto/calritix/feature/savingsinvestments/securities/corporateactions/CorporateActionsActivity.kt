/*
 * Hosts the corporate actions navigation graph in a screen with a navigation drawer. onCreate
 * inflates the binding, may switch to the newer navigation panel, sets the content view and then
 * hooks edge-to-edge lifecycle callbacks onto the fragments shown by the nav host. The binding
 * exists only between onCreate and onDestroy.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions

import android.os.Bundle
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivityCorporateActionsBinding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class CorporateActionsActivity : BaseActivity(0), NavigationDrawerCallbacks {

    /**
     * Null before onCreate and after onDestroy, so every use goes through a safe call.
     */
    private var binding: ActivityCorporateActionsBinding? = null

    /**
     * Returns null outside the binding's lifetime.
     */
    override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout

    private val fragmentLifecycleCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCorporateActionsBinding.inflate(layoutInflater)
            .apply {
                // When the new navigation is enabled, the drawer is locked closed and the
                // navigation fragment from the layout is shown instead.
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    navigationFragment.visibility = View.VISIBLE
                }
            }
            .also {
                setContentView(it.root)
            }
        // This lookup must follow setContentView, which adds the nav host from the layout. If the
        // fragment is missing or of another type, no callbacks are registered.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_corporate_actions) as? NavHostFragment
        // Passing false limits the callbacks to fragments added directly to the nav host, not to
        // their nested children.
        navHost?.childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the view hierarchy so the destroyed activity's views are not
        // kept.
        binding = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
