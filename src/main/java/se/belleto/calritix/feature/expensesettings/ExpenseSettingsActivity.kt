/*
 * Hosts the expense-settings navigation graph and picks its start screen from intent extras. The
 * small-purchase screen is the start screen when "extraIsSmallPurchaseSettings" is true and
 * receives the limit extra. Otherwise the general settings screen starts. Back presses and any
 * fragment result under "extraRequestKey" close the activity, the latter with RESULT_OK.
 */
package se.belleto.calritix.feature.expensesettings

import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull

class ExpenseSettingsActivity() : BaseActivity(R.layout.activity_expense_settings) {

    companion object {
        const val initialIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back always finishes the whole activity and does not pop inner navigation screens first.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // The graph is built and set only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) findNavControllerOrNull(R.id.nav_expense_settings_host)?.let { navController ->
            navController.navInflater.inflate(R.navigation.nav_graph_expense_settings)
                .apply {
                    setStartDestination(
                        if (intent.getBooleanExtra("extraIsSmallPurchaseSettings", false))
                            R.id.SmallPurchasesSettingsFragment
                        else
                            R.id.ExpenseSettingsFragment
                    )
                }
                .let {
                    val bundle =
                        if (it.startDestinationId == R.id.SmallPurchasesSettingsFragment) {
                            // A missing extra gives a limit of 0. "isStartedDirectly" is true only
                            // on this path.
                            val limit = intent.getIntExtra("extraSmallPurchaseAmountLimit", 0)
                            bundleOf(
                                "limit" to limit,
                                "isStartedDirectly" to true
                            )
                        } else {
                            bundleOf()
                        }
                    navController.setGraph(it, bundle)
                }
        }

        // Any fragment result posted under this key to the activity's fragment manager marks the
        // activity successful and closes it.
        supportFragmentManager.setFragmentResultListener(
            "extraRequestKey",
            this
        ) { _, _ ->
            setResult(RESULT_OK)
            finish()
        }
    }
}
