/*
 * Hosts the flow for opening an investment account: it restores activity-scoped singletons, reads
 * the shared open-account data cache and sets up a navigation host with either the corporate graph
 * or the standard graph. With the standard graph it also registers callbacks on the nav host's
 * child fragments. On a fresh start it also picks a starting destination from the cached holding
 * type, the login state and an intent extra. Each resume sends a logged-out user to login and
 * makes sure the view model exists, and state written in onSaveInstanceState is what onCreate
 * restores on recreation.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.navigateToDestination
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics.AnalyticsDestinationChangedListener
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.ensureOpenInvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.openInvestmentAccountDataCache
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

internal class OpenInvestmentAccountActivity : BaseActivity(0) {

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED; the login launched from onResume reports back through
     * ActivityResultHandler.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 20)
    )

    /**
     * Kept so onDestroy can unregister the same callbacks from the same manager; it stays null in
     * the corporate branch, where nothing is registered, so that unregister call is skipped.
     */
    private var childFragmentManager: FragmentManager? = null
    private val fragmentLifecycleCallback = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the data cache is read below, so a recreated activity reads the singletons
        // saved in onSaveInstanceState.
        restoreActivityScopedSingletons(savedInstanceState)
        setContentView(R.layout.activity_open_investment_account)

        val dataCache = openInvestmentAccountDataCache(this)

        // The analytics wiring is skipped when the cache or its analytics is missing.
        dataCache?.analytics?.let { analytics ->
            openInvestmentAccountDataCache(this)
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment

            // The listener is stored on the analytics object and added only when none is stored
            // yet, so repeated onCreate calls attach a single tracker; each destination change
            // reports the new destination id.
            if (navHostFragment != null && analytics.destinationChangedListener == null) {
                analytics.destinationChangedListener = AnalyticsDestinationChangedListener { _, destination, _ ->
                    analytics.trackDestination(destination.id)
                }.also { listener ->
                    navHostFragment.navController.addOnDestinationChangedListener(listener)
                }
            }
        }

        val navController = supportFragmentManager.findFragmentById(R.id.nav_host)
            ?.let { NavHostFragment.findNavController(it) }

        // Both conditions must hold for the corporate graph; that branch registers no fragment
        // callbacks and does no start navigation.
        if (AppConfigStore.instance().isCorporate() && featureFlags.isEnabled("sb-1178_start_me_up")) {
            navController?.setGraph(R.navigation.nav_graph_corp_open_investment_account)
        } else {
            navController?.setGraph(R.navigation.nav_graph_open_investment_account)

            childFragmentManager = supportFragmentManager.findFragmentById(R.id.nav_host)
                ?.let { it as? NavHostFragment }
                ?.childFragmentManager?.also { it.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false) }

            // Only on a fresh start, so the start destination is chosen once and not again on each
            // recreation.
            if (savedInstanceState == null) {
                // Cases are checked in order: a logged-in ISK holder goes to details, a logged-in
                // EQUITY_TRADER holder to KYC, and otherwise the intent extra decides; for
                // example, ISK while logged out falls through to the extra check, and with the
                // extra unset flow is null and the graph keeps its own start destination.
                val flow = when {
                    dataCache?.openAccountLogic?.holdingType == PortfolioHoldingType.ISK && sessionStore.session().isLoggedIn -> R.id.enterDetailsFragment
                    dataCache?.openAccountLogic?.holdingType == PortfolioHoldingType.EQUITY_TRADER && sessionStore.session().isLoggedIn -> R.id.kycFragment
                    dataCache?.openAccountLogic?.intent?.getBooleanExtra("extraShowInfoAboutSavingsAccounts", false) == true
                    -> R.id.infoAboutSavingsAccountFragment
                    else -> null
                }

                if (flow != null) {
                    navigateToDestination(R.navigation.nav_graph_open_investment_account, flow, null)
                }
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate and runs before the reference is dropped.
        childFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        childFragmentManager = null

        // A recreated activity gets these singletons back only through the bundle written in
        // onSaveInstanceState.
        clearActivityScopedSingletons()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a session that ends while the flow is in the background
        // sends the user to login again; CLEAR_TOP is added to the login intent.
        if (!sessionStore.session().isLoggedIn) {
            this.resultLauncher.launch(
                createLoginIntent(
                    context = this,
                    slimLoginInformation = SlimLoginInformation(0, title = R.string.oia_start_pagemain_title),
                    null
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }

        // Runs on every resume after the login check, whether the user is logged in or not.
        ensureOpenInvestmentAccountViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after super so the singletons go into the same bundle that onCreate later hands
        // to restoreActivityScopedSingletons.
        saveActivityScopedSingletons(outState)
    }
}
