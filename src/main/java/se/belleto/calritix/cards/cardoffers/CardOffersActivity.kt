/*
 * Starts the card offers navigation graph with the card type read from the launching intent, and
 * finishes at once when no type matches or the graph cannot be inflated.
 */
package se.belleto.calritix.cards.cardoffers

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.core.ui.BaseActivity

class CardOffersActivity : BaseActivity(R.layout.nav_host_card_offers) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Matches the intent's string extra against each entry's cardType. A missing extra becomes
        // an empty string, which gives null unless some entry has an empty cardType.
        val cardType = CreditCardOfferCardType.entries
            .firstOrNull {
                it.cardType == intent?.getStringExtra(
                    "se.belleto.calritix.core.navigation.CardsNavigation.extraCardOfferCardType"
                ).orEmpty()
            }

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_card_offers) as? NavHostFragment

        val graph = navHostFragment?.navController?.navInflater?.inflate(R.navigation.nav_graph_card_offers)

        cardType?.let {
            val bundle: Bundle = CardOffersFragmentArgs(it).toBundle()
            if (graph != null) {
                graph.setStartDestination(R.id.card_offers_fragment)
                navHostFragment!!.navController.setGraph(graph, bundle)
            } else {
                finish()
            }
        } ?: finish()
    }
}
