/*
 * Hosts the security news navigation in a drawer layout and hands that drawer to the menu
 * callbacks. onCreate inflates the binding, adjusts the drawer when the new navigation is enabled,
 * sets the content, and then attaches edge-to-edge lifecycle callbacks to the nav host's
 * fragments. onDestroy drops the binding.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivitySecurityNewsBinding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class SecurityNewsActivity : BaseActivity(0), NavigationDrawerCallbacks {
    private var binding : ActivitySecurityNewsBinding? = null

    private val fragmentCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivitySecurityNewsBinding.inflate(layoutInflater)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            // With the new navigation the drawer stays closed and cannot be swiped open, and the
            // separate navigation fragment is shown instead.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            binding.navigationFragment.visibility = View.VISIBLE
        }

        this.binding = binding

        // The nav host is looked up only after the layout is set as content. The false flag limits
        // the callbacks to the host's direct child fragments.
        setContentView(binding.root)

        (supportFragmentManager.findFragmentById(R.id.nav_host_news) as? NavHostFragment)
            ?.childFragmentManager
            ?.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Returns null once onDestroy has run.
     */
    override fun getDrawerLayout(): DrawerLayout? = binding?.drawerLayout

    companion object {
        const val UNSPECIFIED = 0
    }
}
