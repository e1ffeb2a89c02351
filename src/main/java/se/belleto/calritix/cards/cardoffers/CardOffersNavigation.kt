/*
 * Argument and direction classes for the card offers graph. CardOffersFragmentArgs carries the
 * product type by its enum name. CardOfferDetailsFragmentArgs carries one parcelable offer and
 * builds the details page rows from it. CardOffersFragmentDirections writes the offer under the
 * same "offer" key that the details args read back.
 */
package se.belleto.calritix.cards.cardoffers

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import com.xwray.groupie.Group
import se.belleto.calritix.cards.cardoffers.model.CardOfferDetails
import se.belleto.calritix.cards.creditcard.model.CreditCardOfferCardType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The offers of a credit card product (nav_graph_card_offers' card_offers_fragment). */
data class CardOffersFragmentArgs(val cardType: CreditCardOfferCardType) : NavArgs {
    /**
     * The type is stored as its name. fromBundle reverses this with valueOf, which throws on a
     * missing or unknown name.
     */
    fun toBundle(): Bundle = Bundle().apply { putString("cardType", cardType.name) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardOffersFragmentArgs =
            CardOffersFragmentArgs(CreditCardOfferCardType.valueOf(bundle.getString("cardType")!!))
    }
}

/** One offer in full (nav_graph_card_offers' card_offer_details_fragment): its [items] are what the page lists. */
data class CardOfferDetailsFragmentArgs(val offer: CardOfferDetails) : NavArgs {
    /**
     * The image row appears only for a non-empty image. A null headline becomes empty text. The
     * copy text falls back to the summary, so a null description with summary "X" shows "X".
     */
    val items: Array<Group>
        get() = listOfNotNull(
            offer.image?.takeIf { it.isNotEmpty() }?.let { CardOfferImageItem(it) },
            OakPageTitleItem(OakText(offer.headline.orEmpty())),
            OakCopyTextItem(OakText(offer.description ?: offer.summary.orEmpty())),
            OakSpaceItem()
        ).toTypedArray()

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardOfferDetailsFragmentArgs =
            CardOfferDetailsFragmentArgs(bundle.getParcelable("offer", CardOfferDetails::class.java)!!)
    }
}

object CardOffersFragmentDirections {
    fun toCardOfferDetails(offer: CardOfferDetails): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.toCardOfferDetailsFragment
        // The key must match the one CardOfferDetailsFragmentArgs.fromBundle reads.
        override val arguments: Bundle = Bundle().apply { putParcelable("offer", offer) }
    }
}
