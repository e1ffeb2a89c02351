/*
 * Reads the card id, image URL, block type and product name from the launching intent. It then
 * starts the block-and-replace navigation graph at its card fragment, passing them as one data
 * object under the "cardData" argument. If there is no nav controller or no block type, the
 * activity closes instead.
 */
package se.belleto.calritix.cards.blockandreplace

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavGraph
import compat.BundleParcelReader
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.model.BlockAndReplaceCardData
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHostController

class CardBlockAndReplaceActivity : BaseActivity(R.layout.nav_host_card_block_and_replace) {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Missing string extras fall back to an empty string. Of all the extras, only a missing
        // block type can stop the screen from opening.
        val cardId = intent.getStringExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraBlockCardId") ?: ""
        val imageUrl = intent.getStringExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraBlockCardImageUrl") ?: ""
        // From API 33 the block type is read through BundleParcelReader. Older versions use
        // getSerializableExtra with a safe cast, so a value of the wrong type there becomes null.
        val cardBlockType: CardBlockType? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BundleParcelReader.getCardBlockType(intent) as CardBlockType?
        } else {
            intent.getSerializableExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraCardBlockType") as? CardBlockType
        }
        val productName = intent.getStringExtra("se.belleto.calritix.core.navigation.CardsNavigation.extraCardProductName") ?: ""
        val controller = findNavHostController(R.id.nav_host_card_block_and_replace)
        // The graph stays null when no nav host controller is found, and that path ends in finish.
        var graph: NavGraph? = null
        if (controller != null) {
            graph = controller.navInflater.inflate(R.navigation.nav_graph_card_block_and_replace)
        }
        if (graph != null && cardBlockType != null) {
            graph.setStartDestination(R.id.card_block_and_replace_fragment)
            val data = BlockAndReplaceCardData(cardId, imageUrl, productName, cardBlockType)
            // Start destination arguments
            val args = Bundle()
            // A runtime check puts the data into the bundle as a Parcelable if the class
            // implements Parcelable, and otherwise as a Serializable. If the class is neither, it
            // throws UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(BlockAndReplaceCardData::class.java)) {
                args.putParcelable("cardData", data)
            } else {
                if (!Serializable::class.java.isAssignableFrom(BlockAndReplaceCardData::class.java)) {
                    throw UnsupportedOperationException(BlockAndReplaceCardData::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
                }
                args.putSerializable("cardData", data as Serializable)
            }
            // The controller is non-null here, because the graph is only inflated once a
            // controller was found.
            controller!!.setGraph(graph, args)
            return
        }
        // Reached when the controller or the block type is missing. The activity then closes
        // without showing any destination.
        finish()
    }
}
