/*
 * Hosts the trad liv navigation graph and needs the account id and account name extras; if either
 * is missing the activity finishes before any setup. Both values are passed as start arguments of
 * the graph. A lifecycle callback registered on the nav host's child fragment manager chooses,
 * each time a fragment view is created, whether its first child consumes or applies window insets.
 * That choice depends on the new-navigation flag and the current destination. When the flag is on,
 * the nav controller is also bound to the navigation container view, and the callback is
 * unregistered in onDestroy.
 */
package se.belleto.calritix.feature.tradliv

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.newnavigation.utils.bindNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.consumeWindowInsets
import se.belleto.calritix.core.ui.extensions.getFirstChild
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class TradLivActivity : BaseActivity(R.layout.activity_trad_liv) {

    /**
     * Set in onCreate so both the callback and onDestroy can reach the nav host. It stays null
     * when onCreate finishes early.
     */
    private var navHostFragment: NavHostFragment? = null

    /**
     * The same set drives the inset choice and is turned into the map given to bindNavigation.
     */
    private val destinationIds = setOf(
        R.id.tradLivFragment
    )

    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            // For example, with the flag on and the current destination tradLivFragment, the first
            // child consumes insets. With the flag off, another destination or a null destination,
            // it applies them.
            val currentDestinationId = navHostFragment?.navController?.currentDestination?.id
            val isNewNavigationEnabled = NavigationConfigs.ShowNewNavigation.isEnabled()
            if (isNewNavigationEnabled && destinationIds.contains(currentDestinationId)) {
                v.getFirstChild()?.consumeWindowInsets()
            } else {
                v.getFirstChild()?.applyWindowInsets()
            }
        }
    }

    init {
        // Runs at construction, before onCreate.
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val accountId = intent.getStringExtra("extraAccountId").orEmpty()
        val accountName = intent.getStringExtra("extraAccountName").orEmpty()

        // finish() does not return, so return here to skip graph setup with the empty values
        // before the activity closes.
        if (accountId.isEmpty() || accountName.isEmpty()) {
            finish()
            return
        }

        // If no controller is found, the graph is simply not set.
        val navController = getNavController(R.id.nav_host_trad_liv)
        navController?.setGraph(
            R.navigation.nav_graph_tradliv,
            ListItemUtils.createArgs(
                "accountId", accountId,
                "accountName", accountName
            )
        )

        navHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_trad_liv
        ) as? NavHostFragment
        // Passing false for the recursive flag means only direct children of the nav host trigger
        // the callback, not fragments nested inside them.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallback,
            false
        )

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            navHostFragment?.navController?.let { navController ->
                val navigationContainer = findViewById<View>(R.id.navigation_fragment)
                // An empty int array is passed, and every id in destinationIds is mapped to true.
                navController.bindNavigation(
                    navigationContainer,
                    lifecycle,
                    intArrayOf(),
                    destinationIds.associateWith { true }
                )
            }
        }
    }

    override fun onDestroy() {
        // After an early finish navHostFragment is null, so nothing is unregistered.
        navHostFragment?.childFragmentManager
            ?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)

        super.onDestroy()
    }
}
