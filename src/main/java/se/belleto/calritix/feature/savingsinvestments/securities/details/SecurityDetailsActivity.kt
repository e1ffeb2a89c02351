/*
 * Hosts the security details navigation graph. onCreate copies the launching Intent's extras into
 * start arguments and sets the graph only when a security id or an order identifier is present. It
 * also registers edge-to-edge lifecycle callbacks on the destination fragments and, when the new
 * navigation flag is on, wires the navigation view for the listed destinations. The companion
 * constants are the extra keys that callers put into the Intent. The NavHostFragment reference
 * lives from onCreate until onDestroy.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.newnavigation.utils.setupNavigation
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.extensions.clearTitle
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

class SecurityDetailsActivity : BaseActivity(R.layout.activity_security_details) {

    /**
     * Kept so onCreate can register callbacks on the host and set up navigation from it; it is
     * cleared in onDestroy.
     */
    private var navHostFragment: NavHostFragment? = null
    /**
     * The predicate given here returns true for every fragment.
     */
    private val lifecycleCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }
    /**
     * Each id is mapped to true when passed to setupNavigation below.
     */
    private val destinationIds =
        setOf(
            R.id.securityDetailsFragment,
            R.id.disclaimerFragment,
            R.id.equityAnalysisFragment,
            R.id.fundExposureFragment,
            R.id.newsDetailsFragment
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        clearTitle()
        // Missing extras leave both identifiers null, and the graph is then not set here.
        val securityId = intent.extras?.getString(EXTRA_SECURITY_ID)
        val securityIdentifierForOrders = intent.extras?.let {
            // Android 13 (API 33) added the typed getParcelable overload; older versions use the
            // untyped, deprecated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(EXTRA_SECURITY_IDENTIFIER_FOR_ORDER, SecurityIdentifierForOrders::class.java)
            } else {
                it.getParcelable<SecurityIdentifierForOrders>(EXTRA_SECURITY_IDENTIFIER_FOR_ORDER)
            }
        }
        // Either identifier is enough. With only the order identifier present, "id" is stored as
        // null in the arguments.
        if (securityId != null || securityIdentifierForOrders != null) {
            getNavController(R.id.nav_host_security_details)?.let {
                val title = intent.extras?.getString(EXTRA_TITLE)
                val shortName = intent.extras?.getString(EXTRA_SHORT_NAME)
                val accountNumber = intent.extras?.getString(EXTRA_ACCOUNT_NUMBER)
                val legacyHoldingAccountId = intent.extras?.getString(EXTRA_LEGACY_HOLDING_ACCOUNT_ID)
                // The safe cast makes a missing or differently typed value yield null; otherwise
                // only the enum's name is passed on, e.g. a constant X becomes "X".
                val instrumentTypeString = (intent.extras?.getSerializable(EXTRA_INSTRUMENT_TYPE) as? MilliStreamInstrumentType)?.name
                val flowSource = intent.extras?.getString(EXTRA_FLOW_SOURCE)
                // Absent extras are stored as null values under their keys rather than left out.
                val args = bundleOf(
                    "title" to title,
                    "id" to securityId
                ).apply {
                    this.putString("accountNumber", accountNumber)
                    this.putString("legacyHoldingAccountId", legacyHoldingAccountId)
                    this.putString("instrumentTypeString", instrumentTypeString)
                    this.putParcelable("securityIdentifierForOrders", securityIdentifierForOrders)
                    this.putString("shortName", shortName)
                    this.putString("flowSource", flowSource)
                }
                // The bundle becomes the start destination's arguments, so it has to be built
                // before the graph is set.
                it.setGraph(
                    R.navigation.nav_graph_security_details,
                    args
                )
            }
        }

        // With recursive set to false, the callbacks only see fragments added directly to the
        // host's child manager, that is, the graph's destinations and not fragments nested inside
        // them.
        navHostFragment = (supportFragmentManager.findFragmentById(R.id.nav_host_security_details) as? NavHostFragment).also {
            it?.childFragmentManager?.registerFragmentLifecycleCallbacks(lifecycleCallbacks, false)
        }
        // The navigation view is only connected when the feature flag is enabled; otherwise the
        // nav controller is left as set above.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            navHostFragment?.navController?.setupNavigation(
                findViewById<View>(R.id.navigation_fragment),
                lifecycle,
                destinationIds.associateWith { true }
            )
        }
    }

    override fun onDestroy() {
        // Dropping the reference before super lets the host fragment be collected with the
        // activity.
        navHostFragment = null
        super.onDestroy()
    }

    companion object {
        /**
         * Each key carries the full class path as a prefix, which keeps it distinct from other
         * extras in the same Intent.
         */
        const val EXTRA_SECURITY_ID =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId"
        const val EXTRA_SECURITY_IDENTIFIER_FOR_ORDER =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityIdentifierForOrder"
        const val EXTRA_TITLE =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraTitle"
        const val EXTRA_SHORT_NAME =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraShortName"
        const val EXTRA_ACCOUNT_NUMBER =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraAccountNumber"
        const val EXTRA_LEGACY_HOLDING_ACCOUNT_ID =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraLegacyHoldingAccountId"
        const val EXTRA_INSTRUMENT_TYPE =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraInstrumentType"
        const val EXTRA_FLOW_SOURCE =
            "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraFlowSource"
    }
}
