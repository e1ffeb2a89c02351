/*
 * Hosts the deposit layout and manages activity-scoped singletons across its lifecycle. They are
 * restored in onCreate before the layout is inflated, written to the outgoing bundle in
 * onSaveInstanceState, and cleared in onDestroy.
 */
package se.belleto.calritix.feature.investmentAccount

import android.os.Bundle

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.lib.activityscopedsingleton.clearActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.restoreActivityScopedSingletons
import se.belleto.calritix.lib.activityscopedsingleton.saveActivityScopedSingletons

class InvestmentAccountDepositActivity : BaseActivity(0) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreActivityScopedSingletons(savedInstanceState)
        setContentView(R.layout.activity_investment_account_deposit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here drops the singletons once this activity is destroyed.
        clearActivityScopedSingletons()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveActivityScopedSingletons(outState)
    }
}
