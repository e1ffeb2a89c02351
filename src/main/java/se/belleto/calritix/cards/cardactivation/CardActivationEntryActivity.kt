/*
 * Starts the card activation navigation graph with the card's id, name, number and product image
 * URL taken from the launching intent's extras. The graph is set only if the nav controller is
 * found; otherwise onCreate returns early and no graph is set.
 */
package se.belleto.calritix.cards.cardactivation

import android.os.Bundle

import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.getNavController

/**
 * This activity holds the nav-host-view for the card activation-flow.
 */
class CardActivationEntryActivity : BaseActivity(R.layout.nav_host_card_activation_activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navController = getNavController(R.id.nav_host_card_activation_activity) ?: return

        val intent = intent
        // A missing id, name or number becomes an empty string, while a missing image URL is
        // passed on as null.
        val bundle = bundleOf(
            "id" to (intent.getStringExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardId") ?: ""),
            "name" to (intent.getStringExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardName") ?: ""),
            "cardNumber" to (intent.getStringExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardNumber") ?: ""),
            "productImageUrl" to (intent.getStringExtra("se.belleto.calritix.cards.CardActivationActivity.extraCardActivationImageUrl"))
        )

        // Setting the graph with this bundle makes these four values the arguments of the graph's
        // start destination.
        navController.setGraph(R.navigation.nav_graph_card_activation, bundle)
    }
}
