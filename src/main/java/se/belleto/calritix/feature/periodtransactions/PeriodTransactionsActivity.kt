/*
 * Hosts the period transactions navigation graph and passes the launching intent's extras to its
 * start screen. On first creation it reads the extras, inflates the graph, fixes
 * PeriodTransactionsFragment as the start destination and sets the graph with the extras as start
 * arguments.
 */
package se.belleto.calritix.feature.periodtransactions

import android.os.Bundle

import androidx.navigation.NavGraph

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

class PeriodTransactionsActivity : BaseActivity(R.layout.activity_period_transactions) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(PeriodTransactionsOnBackPressedCallback(this))

        // This runs only on first creation. After recreation the NavController restores its own
        // graph and back stack, and setting the graph again would reset them.
        if (savedInstanceState == null) {
            findNavController(R.id.nav_period_transactions_host)?.also { navController ->
                val selectedPeriodIndex = intent.getIntExtra("extraSelectedPeriodIndex", 0)
                // A missing index extra defaults to 0, missing numeric extras to -1 and missing
                // strings to "". As a result, every argument is always present in the bundle.
                val smallPurchaseAmountLimit = intent.getIntExtra("extraSmallPurchaseAmountLimit", -1)
                val categoryId = intent.getIntExtra("extraBudgetCategoryId", -1)
                val categoryName = intent.getStringExtra("extraBudgetCategoryName") ?: ""
                val detailInformationText = intent.getStringExtra("extraDetailInformationText") ?: ""
                val destinationScreen = intent.getStringExtra("extraDestinationScreen") ?: ""

                val graph: NavGraph = navController.navInflater.inflate(R.navigation.nav_graph_period_transactions)
                graph.setStartDestination(R.id.PeriodTransactionsFragment)
                // The keys are renamed from the "extra"-prefixed names to plain ones; for example,
                // extraBudgetCategoryId becomes budgetCategoryId. These must match the argument
                // names declared in the graph.
                navController.setGraph(graph, Bundle().apply {
                    putInt("selectedPeriodIndex", selectedPeriodIndex)
                    putInt("smallPurchaseAmountLimit", smallPurchaseAmountLimit)
                    putInt("budgetCategoryId", categoryId)
                    putString("budgetCategoryName", categoryName)
                    putString("detailInformationText", detailInformationText)
                    putString("destinationScreen", destinationScreen)
                })
            }
        }
    }
}
