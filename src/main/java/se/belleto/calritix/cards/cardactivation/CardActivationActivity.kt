/*
 * Hosts the card activation navigation flow. It reads the card id, name and number from the
 * launching intent and passes them as start arguments when it sets the card activation nav graph.
 */
package se.belleto.calritix.cards.cardactivation

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

class CardActivationActivity : BaseActivity(R.layout.nav_host_card_activation_activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no controller is found, the activity stays open with no graph set.
        val baseNavController = findNavController(R.id.nav_host_card_activation_activity) ?: return

        // Missing extras become empty strings, so the graph always receives all three arguments.
        val cardId = intent.getStringExtra(extraCardId).orEmpty()
        val cardName = intent.getStringExtra(extraCardName).orEmpty()
        val cardNumber = intent.getStringExtra(extraCardNumber).orEmpty()

        val navGraphArgs = bundleOf("id" to cardId, "name" to cardName).apply {
            putString("cardNumber", cardNumber)
        }

        baseNavController.setGraph(
            R.navigation.nav_graph_card_activation,
            navGraphArgs
        )
    }

    /**
     * Intent extra keys; whatever launches this activity must put the card values under these
     * names for onCreate to read them.
     */
    companion object {
        const val extraCardId = "se.belleto.calritix.cards.CardActivationActivity.extraCardId"
        const val extraCardName = "se.belleto.calritix.cards.CardActivationActivity.extraCardName"
        const val extraCardNumber = "se.belleto.calritix.cards.CardActivationActivity.extraCardNumber"
    }
}
