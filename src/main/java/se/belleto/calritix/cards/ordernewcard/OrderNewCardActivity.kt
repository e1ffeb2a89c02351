/*
 * Hosts the new card order flow by copying three intent extras into a start-arguments bundle. It
 * inflates the order graph, sets order_new_card_fragment as the start destination and installs the
 * graph with those arguments. If no nav host or graph is found, it finishes instead.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

class OrderNewCardActivity : BaseActivity(R.layout.nav_host_order_new_card) {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val startDebitCardOrder: Boolean = intent?.getBooleanExtra("startDebitCardOrder", false) ?: false
        // A missing intent or extra yields false for startDebitCardOrder but true for
        // hasCardWithinBank.
        val hasCardWithinBank: Boolean = intent?.getBooleanExtra("hasCardWithinBank", true) ?: true
        val conceptName: String? = intent.getStringExtra("conceptName")
        val navHostFragment = (supportFragmentManager.findFragmentById(R.id.nav_host_new_card_order) as? NavHostFragment)
        val navController = navHostFragment?.navController
        val start = navController?.navInflater?.inflate(R.navigation.nav_graph_order_new_card)

        if (start != null) {
            val argsBundle = Bundle().apply {
                putBoolean("startDebitCardOrder", startDebitCardOrder)
                putBoolean("hasCardWithinBank", hasCardWithinBank)
                putString("conceptName", conceptName)
            }
            start.setStartDestination(R.id.order_new_card_fragment)
            navHostFragment?.navController?.setGraph(start, argsBundle)
        } else {
            // Without a NavHostFragment and its graph there is nothing to show, so the activity
            // closes.
            finish()
        }
    }
}
