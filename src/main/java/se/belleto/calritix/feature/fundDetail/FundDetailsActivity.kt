/*
 * Hosts the fund detail screen inside a navigation drawer layout. It verifies that the layout has
 * both fragment containers, then, on first creation only, builds the fund detail navigation graph.
 * A feature flag picks the graph's start destination, and the graph's arguments come from fund
 * fields read out of the launching intent's extras. The drawer is locked closed whenever the new
 * navigation config is enabled, even after recreation.
 */
package se.belleto.calritix.feature.fundDetail

import android.os.Bundle
import android.os.Parcelable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.fundDetail.ui.model.FundUiData
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

/**
 * Activity that receives fund information as intent extras and loads the fund details fragment
 * with this information in a bundle as arguments for navigation.
 */
class FundDetailsActivity : BaseActivity(0), NavigationDrawerCallbacks {

    override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and its root is cast to DrawerLayout, so a root of
        // any other type throws a ClassCastException here, before the container checks run.
        val view = layoutInflater.inflate(R.layout.activity_detail, null, false)
        val drawerLayout = view as DrawerLayout

        // The layout must contain both fragment containers
        val missingViewId = when {
            // The checks run in order, so when both containers are absent only nav_host is
            // reported.
            ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_host) == null -> R.id.nav_host
            ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.navigation_drawer_fragment) == null ->
                R.id.navigation_drawer_fragment
            else -> null
        }
        if (missingViewId != null) {
            // The exception message carries the full resource name of the missing container, which
            // makes a broken layout easy to spot at startup.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
        }
        setContentView(drawerLayout)

        val navController = findNavController(R.id.nav_host)

        // The graph is built only on first creation, so a recreated activity does not replace the
        // navigation state the NavController restored; a null controller skips the setup entirely.
        if (savedInstanceState == null && navController != null) {
            val navGraph = navController.navInflater.inflate(R.navigation.nav_graph_fund_detail)
            // The feature flag chooses the first screen: with the flag on, the new detail fragment
            // opens; with it off, the older one does.
            navGraph.setStartDestination(
                if (featureFlags.isEnabled("sb-1177_the_fund_flapper"))
                    R.id.new_fund_detail_fragment
                else
                    R.id.fund_details_fragment
            )

            val intent = intent
            // A missing extra never fails here: strings fall back to empty, minAmount to 0, and
            // both flags to false.
            val fundInfo = FundUiData(
                name = intent.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName").orEmpty(),
                companyName = intent.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCompanyName").orEmpty(),
                isIn = intent.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin").orEmpty(),
                code = intent.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode").orEmpty(),
                minAmount = intent.getIntExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundMinAmount", 0),
                isInCart = intent.getBooleanExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraIsInCart", false),
                showCartButtons = intent.getBooleanExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraShowCartButtons", false),
            )

            val args = Bundle().apply {
                // The fund is stored under "fundInfo" as a Parcelable if FundUiData implements it,
                // otherwise as a Serializable; if it implements neither, the graph gets an empty
                // bundle.
                if (Parcelable::class.java.isAssignableFrom(FundUiData::class.java)) {
                    putParcelable("fundInfo", fundInfo)
                } else if (Serializable::class.java.isAssignableFrom(FundUiData::class.java)) {
                    putSerializable("fundInfo", fundInfo as Serializable)
                }
            }

            navController.setGraph(navGraph, args)
        }

        // This runs on every creation, including after recreation, so the lock mode holds whenever
        // the config is enabled.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }
}
