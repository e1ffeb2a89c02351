/*
 * Hosts the credit limit change flow in a navigation host, makes the card picker the start of the
 * inflated graph, and passes any credit card id from the launching intent to that graph as start
 * arguments.
 */
package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull

class CreditLimitChangeActivity :
    BaseActivity(R.layout.nav_host_credit_card_limit_change) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val creditCardId = intent.getStringExtra("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId")
        val navController = findNavControllerOrNull(R.id.nav_host_credit_limit_change)
        val navGraph = navController?.navInflater?.inflate(R.navigation.nav_graph_credit_card_limit_change)
        navGraph?.apply {
            // go directly to card picker fragment
            setStartDestination(R.id.creditLimitChangeCardPickerFragment)
            // pass the credit card id, if present, as start arguments of the graph
            val args = creditCardId?.let {
                bundleOf("se.belleto.calritix.cards.CardsNavigation.extraCreditCardId" to it)
            }
            // When the intent carries no id, args is null and the graph starts with no arguments.
            // When no nav controller is found, no graph is set at all.
            navController?.setGraph(this, args)
        }
    }

}
