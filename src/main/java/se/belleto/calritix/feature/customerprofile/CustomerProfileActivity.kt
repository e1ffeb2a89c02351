/*
 * Sets up the customer profile screen: it inflates a drawer layout, checks that its required
 * fragment containers exist, and routes the back button through the profile navigation controller.
 * It then picks the graph's start fragment from the session's customer type. Deep links and intent
 * extras are reduced to one argument bundle that is passed along with the graph, so the start
 * fragment reads them through these bundle keys rather than from the intent.
 */
package se.belleto.calritix.feature.customerprofile

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.deeplinks.DeepLink
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class CustomerProfileActivity : BaseActivity(0), NavigationDrawerCallbacks {

    /**
     * This returns null until setContentView has attached the layout in onCreate, because it looks
     * the drawer up on the activity's content.
     */
    override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws ClassCastException if the layout's root is not a DrawerLayout.
        val root = layoutInflater.inflate(R.layout.activity_customer_profile, null, false) as DrawerLayout

        // The layout must contain all of these views
        ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.nav_customer_profile)
            ?: throw missingView(root, R.id.nav_customer_profile)
        // These two lookups exist only to fail fast, and their results are discarded; only the
        // navigation fragment is kept, for the flag check below.
        ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.navigation_drawer_fragment)
            ?: throw missingView(root, R.id.navigation_drawer_fragment)
        val navigationFragment = ViewBindings.findChildViewById<FragmentContainerView>(root, R.id.navigation_fragment)
            ?: throw missingView(root, R.id.navigation_fragment)

        // With the new navigation the drawer stays closed and the navigation fragment is shown
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            with(root) {
                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                navigationFragment.isVisible = true
            }
        }

        // The root is configured before it is attached, so the drawer lock and the fragment
        // visibility are already in place on first display.
        setContentView(root)

        // Enable back press event callback
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // popBackStack returns false at the graph's start destination, and the controller
                // can be null; either case closes the activity.
                if (getNavController(R.id.nav_customer_profile)?.popBackStack() != true) {
                    finish()
                }
            }
        })

        val navController = getNavController(R.id.nav_customer_profile)
        if (navController != null) {
            val graph = navController.navInflater.inflate(R.navigation.nav_graph_customer_profile)
            // Every customer type other than PRIVATE, YOUTH included, starts on the youth profile
            // fragment.
            graph.setStartDestination(
                if (sessionStore.session.customerType == CustomerType.PRIVATE) {
                    R.id.private_customer_profile_fragment
                } else {
                    R.id.youth_customer_profile_fragment
                }
            )

            // This is true only for a PRIVATE customer whose intent parses as a
            // SubscriptionManager link while quick balance is enabled in the session.
            val hasStartSubscriptionManagerDeepLink = if (sessionStore.session.customerType == CustomerType.PRIVATE) {
                val deeplink = intent?.let { DeepLinkParsingUtil.parseDeepLink(it, null) }
                deeplink is DeepLink.SubscriptionManager && sessionStore.session.isQuickBalanceEnabled
            } else {
                false
            }

            val hasQuickBalanceDeepLink = if (sessionStore.session.customerType == CustomerType.PRIVATE ||
                                                sessionStore.session.customerType == CustomerType.YOUTH) {
                // The deep link is parsed here and parsed again when activateQuickBalance is read
                // below.
                intent?.let { DeepLinkParsingUtil.parseQuickBalance(it) } != null && sessionStore.session.isQuickBalanceEnabled
            } else {
                false
            }

            // The subscription manager link takes precedence over quick balance. For example, a
            // PRIVATE intent that is neither link with no "extraStart" extra yields an empty
            // string.
            val start = when {
                hasStartSubscriptionManagerDeepLink -> "extraStartSubscriptionManager"
                hasQuickBalanceDeepLink -> "extraStartQuickBalanceSettings"
                else -> {
                    intent.getStringExtra("extraStart") ?: ""
                }
            }

            // Only the subscription manager link overrides the source. A quick balance link keeps
            // "extraSource", or an empty string if it is absent.
            val source = when {
                hasStartSubscriptionManagerDeepLink -> "product-campaign"
                else -> {
                    intent.getStringExtra("extraSource") ?: ""
                }
            }

            // With a quick balance link the intent extra is ignored, and a null parse result
            // counts as false.
            val activateQuickBalance = if (hasQuickBalanceDeepLink) {
                intent
                    ?.let { DeepLinkParsingUtil.parseQuickBalance(it)?.activateQuickBalance }
                    ?: false
            } else {
                intent.getBooleanExtra("SettingsNavigation#extraActivateQuickBalance", false)
            }

            val newQuickBalanceKeepBackStack = intent.getBooleanExtra("extraNewQuickBalanceKeepBackStack", false)
            val startMobileBankIDSignup = intent.getBooleanExtra("extraStartMobileBankIDSignup", false)
            val startMobileBankIDExtendedUse = intent.getBooleanExtra("extraStartMobileBankIDExtendedUse", false)

            // The bundle renames some intent keys, for example "extraStartMobileBankIDSignup"
            // becomes "extraMobileBankIdSignup" and "SettingsNavigation#extraActivateQuickBalance"
            // becomes "extraActivateQuickBalance".
            val bundle = if (sessionStore.session.customerType == CustomerType.PRIVATE) {
                bundleOf(
                    "extraStart" to start,
                    "extraSource" to source,
                ).apply {
                    putBoolean("extraMobileBankIdSignup", startMobileBankIDSignup)
                    putBoolean("extraMobileBankIdExtendedUse", startMobileBankIDExtendedUse)
                    putBoolean("extraNewQuickBalanceKeepBackStack", newQuickBalanceKeepBackStack)
                    putBoolean("extraActivateQuickBalance", activateQuickBalance)
                }
            } else {
                bundleOf(
                    "extraStart" to start,
                    "extraSource" to source,
                ).apply {
                    putBoolean("extraMobileBankIdSignup", startMobileBankIDSignup)
                    putBoolean("extraMobileBankIdExtendedUse", startMobileBankIDExtendedUse)
                    putBoolean("extraNewQuickBalanceKeepBackStack", newQuickBalanceKeepBackStack)
                    putBoolean("extraActivateQuickBalance", activateQuickBalance)
                }
            }
            // setGraph hands the bundle to the start destination as its arguments.
            getNavController(R.id.nav_customer_profile)?.setGraph(graph, bundle)
        }
    }

    private fun missingView(root: View, id: Int): NullPointerException {
        val resourceName = root.resources.getResourceName(id)
        // Resolving the ID's resource name makes the crash message name the missing view instead
        // of showing a bare number.
        return NullPointerException("Missing required view with ID: " + resourceName)
    }
}
