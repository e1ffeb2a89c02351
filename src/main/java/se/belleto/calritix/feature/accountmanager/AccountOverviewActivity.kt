/*
 * Builds the account overview screen by inflating a drawer layout by hand and checking its three
 * required child containers. Only when all three are found is the layout set as content; otherwise
 * the activity throws with the missing view's resource name. When the new navigation config is on,
 * the side drawer is locked closed and the embedded navigation fragment is made visible instead.
 * The start destination from the intent decides which fragment the overview graph starts on and
 * which OverviewAction is passed to it. D-pad key events are handed to the fragments in the
 * overview nav host before normal dispatch.
 */
package se.belleto.calritix.feature.accountmanager

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerDestination
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.accountmanager.accessibility.dispatchDPadEvent
import se.belleto.calritix.feature.accountmanager.account.overview.AccountOverviewFragmentArgs
import se.belleto.calritix.feature.accountmanager.analytics.AnalyticsPageNameTracker
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

/**
 * The content view is set manually in onCreate, after the required child views have been checked.
 */
class AccountOverviewActivity : BaseActivity(0), NavigationDrawerCallbacks, AnalyticsPageNameTracker {

    /**
     * findViewById returns null when the drawer is not in the current content, so callers get null
     * before setContentView has run.
     */
    override fun getDrawerLayout(): DrawerLayout? = findViewById<DrawerLayout>(
        R.id.account_manager_account_overview_drawer_layout
    )

    /**
     * The D-pad event goes to the fragments in the nav host first, but its result is ignored, so
     * normal dispatch always runs afterwards.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        supportFragmentManager.dispatchDPadEvent(event, R.id.nav_host_account_overview)

        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val containerView = layoutInflater.inflate(
            R.layout.activity_account_overview,
            null,
            false
        )
        // The cast throws ClassCastException if the root of the inflated layout is not a
        // DrawerLayout.
        val drawerLayout = containerView as DrawerLayout

        // Every required child view must be present, otherwise the missing one's ID is reported
        var missingViewId = R.id.account_overview_drawer_fragment
        // missingViewId is moved to the next ID before each check, so a failed check leaves it
        // naming the absent view. For example, if the nav host is missing, it holds
        // nav_host_account_overview when the throw is reached.
        if (ViewBindings.findChildViewById<FragmentContainerView>(
                containerView,
                R.id.account_overview_drawer_fragment
            ) != null
        ) {
            missingViewId = R.id.nav_host_account_overview
            if (ViewBindings.findChildViewById<FragmentContainerView>(
                    containerView,
                    R.id.nav_host_account_overview
                ) != null
            ) {
                val drawerFragment = ViewBindings.findChildViewById<FragmentContainerView>(
                    containerView,
                    R.id.navigation_fragment
                )
                if (drawerFragment != null) {
                    // Content is set only after all three containers are known to exist.
                    setContentView(drawerLayout)

                    // With the new navigation, the drawer cannot be swiped open, and the embedded
                    // navigation fragment takes its role.
                    if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                        drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        )
                        drawerFragment.visibility = View.VISIBLE
                    }

                    // The destination is read the same way as in the account manager activity, and
                    // a missing extra becomes None.
                    val startDestination = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(
                            "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraStartDestination",
                            AccountManagerDestination::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION") /* Compat code */
                        intent.getParcelableExtra<AccountManagerDestination>(
                            "se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation.extraStartDestination"
                        )
                    }) ?: AccountManagerDestination.None

                    val accountOverviewNavController = findNavController(R.id.nav_host_account_overview)

                    if (accountOverviewNavController != null) {
                        accountOverviewNavController.addOnDestinationChangedListener(this)
                        // The graph is inflated rather than set by ID so that its start
                        // destination can be changed before it is attached.
                        val graph = accountOverviewNavController.navInflater.inflate(R.navigation.nav_graph_account_overview)

                        // NONE stays in place for every destination other than AccountOverview and
                        // for overview starts that do not ask to add a bank.
                        var action = OverviewAction.NONE
                        // For any other destination type the graph keeps the start destination
                        // declared in its resource.
                        if (startDestination is AccountManagerDestination.AccountOverview) {
                            // showOpenAccountOverview is checked first; if both flags are true,
                            // the open-account fragment starts and action stays NONE.
                            if (startDestination.showOpenAccountOverview) {
                                graph.setStartDestination(R.id.openAccountOverviewFragment)
                            } else if (startDestination.addNewBank) {
                                action = OverviewAction.ADD_NEW_BANK
                                graph.setStartDestination(R.id.accountOverviewFragment)
                            } else {
                                graph.setStartDestination(R.id.accountOverviewFragment)
                            }
                        }

                        // The bundle is given to whichever fragment is the start destination,
                        // including the open-account fragment.
                        accountOverviewNavController.setGraph(
                            graph, AccountOverviewFragmentArgs(action).toBundle()
                        )
                    }
                    // Returning here skips the throw below. A missing nav controller leaves the
                    // layout shown with no graph rather than failing.
                    return
                }
                // Reached only when the drawer and nav host containers exist but
                // navigation_fragment does not.
                missingViewId = R.id.navigation_fragment
            }
        }
        // getResourceName gives the full "package:type/name" form, so the message names the exact
        // view.
        val resourceName = containerView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
