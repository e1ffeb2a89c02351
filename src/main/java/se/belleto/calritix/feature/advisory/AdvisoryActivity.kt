/*
 * Hosts the advisory navigation graph and, on first creation only, picks a start destination from
 * the activity-scoped singleton's savings-goals intent, a parsed advisory deep link or a
 * destination extra. Activity-scoped singletons are restored before anything reads them, saved
 * with the instance state and cleared in onDestroy, so they survive recreation but not the
 * activity. A fragment lifecycle callback on the nav host's child manager gives each fragment view
 * either top-only or full window insets, depending on the new-navigation flag and the current
 * destination. onResume enforces login, registers the older analytics listener when needed and
 * restarts the app for YOUTH customers.
 */
package se.belleto.calritix.feature.advisory

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.AdvisoryNavigation
import se.belleto.calritix.core.newnavigation.utils.setupNavigation
import se.belleto.calritix.core.runtime.AppRestartReason
import se.belleto.calritix.core.runtime.AppRestarter
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.applyTopInsets
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.findContentView
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.AdvisoryCustomerInventoryFragmentArgs
import se.belleto.calritix.feature.advisory.databinding.ActivityAdvisoryBinding
import se.belleto.calritix.feature.advisory.model.getActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.navigateToDestination
import se.belleto.calritix.feature.savingsinvestments.common.extensions.startLoginIfNotLoggedIn
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class AdvisoryActivity : BaseActivity(0), NavigationDrawerCallbacks {

    private var navHostFragment: NavHostFragment? = null

    /**
     * Destinations that get top-only insets under new navigation; the same set goes to
     * setupNavigation with each id mapped to true.
     */
    private val destinationIds = setOf(
        R.id.advisoryStartFragment,
        R.id.adviceCustomerInventoryFragment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any getActivityScopedSingleton call below and in onResume, otherwise a
        // recreated activity would read an empty singleton store.
        restoreActivityScopedSingletons(savedInstanceState)

        val binding = ActivityAdvisoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
        // Passing true also reports nested child fragments, so their views get insets too; the
        // callback is unregistered in onDestroy.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            // With new navigation the drawer stays locked closed and the bottom navigation view
            // takes over.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            navHostFragment?.navController?.let { navController ->
                val bottomNav = findViewById<View>(R.id.navigation_fragment)
                navController.setupNavigation(
                    bottomNav,
                    lifecycle,
                    destinationIds.associateWith { true }
                )
            }
        }

        // Skipped on recreation, so the destination chosen here is not navigated to a second time.
        if (savedInstanceState == null) {
            var requiredDestination: Int? = null
            var args: Bundle? = null

            this.getActivityScopedSingleton()?.apply {
                // Checked in order: an advisory deep link with the flag on, then the destination
                // extra with the flag on, both leading to the inventory fragment. Otherwise
                // existing savings goals lead to the edit/create fragment. Otherwise the value is
                // null and no navigation happens.
                requiredDestination = when {
                    savingsGoalsLogic.intent != null &&
                            (savingsGoalsLogic.intent?.let { DeepLinkParsingUtil.parseDeepLink(it, null) } as? DeepLink.Advisory) != null &&
                            featureFlags.isEnabled("SPIB_advisory_pre_customer_inventory_nib") -> {
                        R.id.adviceCustomerInventoryFragment
                    }

                    savingsGoalsLogic.intent?.hasExtra(ADVICE_DESTINATION) == true &&
                            featureFlags.isEnabled("SPIB_advisory_pre_customer_inventory_nib") -> {
                        R.id.adviceCustomerInventoryFragment
                    }

                    savingsGoalsLogic.hasSavingsGoals() -> R.id.savingsGoalEditCreateNewFragment
                    else -> null
                }

                // Inventory args are built only for the deep-link or extra cases; otherwise args
                // stay null.
                args = when {
                    requiredDestination != null &&
                            savingsGoalsLogic.intent != null &&
                            (savingsGoalsLogic.intent?.let { DeepLinkParsingUtil.parseDeepLink(it, null) } as? DeepLink.Advisory) != null &&
                            featureFlags.isEnabled("SPIB_advisory_pre_customer_inventory_nib") -> {
                        // A deep link without a destination maps to DEFAULT through
                        // toInventoryAdviceType.
                        val deepLink: DeepLink.Advisory? =
                            DeepLinkParsingUtil.parseDeepLink(intent, null) as? DeepLink.Advisory

                        AdvisoryCustomerInventoryFragmentArgs(
                            adviceType = deepLink?.destination.toInventoryAdviceType()
                        ).toBundle()
                    }

                    requiredDestination != null &&
                            intent.hasExtra(ADVICE_DESTINATION) -> {
                        // valueOf throws IllegalArgumentException for any string that isn't a
                        // Destination constant name. Example: the extra "ESG" gives
                        // Destination.ESG, which maps to InventoryAdviceType.ESG.
                        val deepLink: AdvisoryNavigation.Destination =
                            AdvisoryNavigation.Destination.valueOf(intent.getStringExtra(ADVICE_DESTINATION) ?: "")

                        AdvisoryCustomerInventoryFragmentArgs(
                            adviceType = deepLink.toInventoryAdviceType()
                        ).toBundle()
                    }

                    else -> null
                }
            }

            requiredDestination?.let {
                navigateToDestination(
                    navGraphId = R.navigation.nav_graph_advisory,
                    destinationId = it,
                    args = args
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startLoginIfNotLoggedIn(
            R.drawable.oak_ic_guiding,
            R.string.drawer_advisory_overview
        )

        // The legacy analytics listener is registered on every resume, but only while the V2
        // analytics flag is off.
        if (!featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1"))
            this.getActivityScopedSingleton()?.analytics?.registerNavListener(this)
        // The session is re-checked on each resume, so a YOUTH customer triggers a full app
        // restart even after the activity has been built.
        if(sessionStore.session().customerType == CustomerType.YOUTH){
            AppRestarter.restart(AppRestartReason.NONE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with restoreActivityScopedSingletons in onCreate so the singletons come back after
        // the activity is recreated.
        saveActivityScopedSingletons(outState)
    }

    override fun getDrawerLayout(): DrawerLayout {
        return findViewById(R.id.drawer_layout)
    }

    override fun onDestroy() {
        // The callback is unregistered and the singletons are cleared before super.onDestroy, so
        // no fragment callback runs against cleared state.
        navHostFragment?.childFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        clearActivityScopedSingletons()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 400 that is not RESULT_OK closes the activity; other request
        // codes are ignored here.
        if (requestCode == 400) {
            if (resultCode != RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * Property initializers run in declaration order during construction, before onCreate, so this
     * is already set when onCreate registers it.
     */
    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // Read when each fragment view is created; it is null if there is no nav host or no
            // current destination, which falls through to full window insets.
            val destinationId = navHostFragment
                ?.navController
                ?.currentDestination
                ?.id

            if (NavigationConfigs.ShowNewNavigation.isEnabled() && destinationIds.contains(destinationId)) {
                v.findContentView()?.applyTopInsets()
            } else {
                v.findContentView()?.applyWindowInsets()
            }
        }
    }

    companion object {
        /**
         * Holds a Destination constant name, which onCreate reads with getStringExtra and resolves
         * with valueOf.
         */
        internal const val ADVICE_DESTINATION: String = "extraDestination"

        // HUB and a missing destination both fall back to the default advice
        private fun AdvisoryNavigation.Destination?.toInventoryAdviceType(): InventoryAdviceType = when (this) {
            AdvisoryNavigation.Destination.RISK -> InventoryAdviceType.RISK
            AdvisoryNavigation.Destination.ESG -> InventoryAdviceType.ESG
            AdvisoryNavigation.Destination.ECONOMY -> InventoryAdviceType.ECONOMY
            AdvisoryNavigation.Destination.PENSION -> InventoryAdviceType.PENSION
            AdvisoryNavigation.Destination.HUB -> InventoryAdviceType.DEFAULT
            else -> InventoryAdviceType.DEFAULT
        }
    }
}
