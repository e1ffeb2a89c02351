/*
 * Rebuilds the activation screen's arguments from its bundle, with any missing key read as an
 * empty string. Note that cardName is read from the key "name", not "cardName".
 */
package se.belleto.calritix.cards.cardactivation

import android.os.Bundle
import androidx.navigation.NavArgs

/** The card to activate (nav_graph_card_activation's card_activation_fragment): its id, name and number. */
data class CardActivationFragmentArgs(val id: String, val cardName: String, val cardNumber: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardActivationFragmentArgs = CardActivationFragmentArgs(
            bundle.getString("id").orEmpty(), bundle.getString("name").orEmpty(), bundle.getString("cardNumber").orEmpty()
        )
    }
}
