/*
 * Hosts the investment account navigation graph and ties activity-scoped singletons to this
 * activity's lifecycle: they are restored on create, saved with the instance state and cleared on
 * destroy. On a fresh start, an order-detail link in the intent extras opens the order details
 * screen directly. Each resume resets cached requests and asks the account view model to reload.
 */
package se.belleto.calritix.feature.investmentAccount

import android.os.Bundle

import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.OrderDetails
import se.belleto.calritix.feature.investmentAccount.model.OrderStatus
import se.belleto.calritix.feature.investmentAccount.model.OrderType
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons
import se.belleto.calritix.lib.asyncviewmodel.model.resetAll

class InvestmentAccountActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before setContentView so the singletons exist when the layout and its fragments
        // are created.
        restoreActivityScopedSingletons(savedInstanceState)
        setContentView(R.layout.activity_investment_account)

        // Deal with deeplink
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment
        navHostFragment?.let {

            val navController = it.navController
            // The link is read only on a fresh start; after recreation savedInstanceState is
            // non-null, so the details screen is not pushed a second time.
            val orderDetailsLink = if (savedInstanceState == null) intent.extras?.getString("extraOrderDetailLink") else null
            val orderIsTsl = intent.extras?.getBoolean("extraOrderIsTsl")

            orderDetailsLink?.let {
                // A missing or false TSL flag gives ORDER; only true gives TRIGGER.
                val orderType = if (orderIsTsl == true) OrderType.TRIGGER else OrderType.ORDER
                // The deep-linked order is always marked ACTIVE and carries the link, with the
                // last field left null.
                val orderDetails = OrderDetails(OrderStatus.ACTIVE, orderType, it, null)
                val navDirections: NavDirections = InvestmentAccountNavGraphDirections.actionToOrderItemDetailsFragment(orderDetails)
                navController.navigate(navDirections)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearActivityScopedSingletons()
    }

    override fun onResume() {
        super.onResume()
        val activitySingleton = InvestmentAccountActivitySingleton.get(this)
        val investmentAccountViewModel = InvestmentAccountViewModel.get(this)
        // Either lookup may return null, and then that step is skipped; cached requests are reset
        // before the reload is requested.
        activitySingleton?.requestCache?.let {
            it.requests?.let { requests ->
                requests.resetAll()
            }
        }
        investmentAccountViewModel?.reloadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveActivityScopedSingletons(outState)
    }
}
