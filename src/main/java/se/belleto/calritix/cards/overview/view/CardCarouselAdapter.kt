/*
 * Supplies the carousel's pages: each binds one card's product image through Glide and shows a
 * marker when the card is blocked. CardCarousel fills the cards list and writes imageHeight and
 * selectedIndex. This class reads imageHeight only, and keeps selectedIndex for the carousel. Each
 * bind makes a new ImageRequestListener to drive that page's progress and error views.
 */
package se.belleto.calritix.cards.overview.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.common.model.api.DebitCardBase
import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.cards.common.model.status.BlockStatus

/**
 * Adapter for the [ViewPager2] used for the [CardCarousel]
 */
class CardCarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cleared and refilled in place by CardCarousel.setCards; indexes match ViewPager2 positions.
     */
    val cards: MutableList<Card> = ArrayList()

    /**
     * Minimum image height in px, derived from screen width by the carousel; 0 means no minimum.
     */
    var imageHeight = 0

    /**
     * −1 means nothing has been selected yet.
     */
    var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_carousel_image_page, parent, false)

        return CarouselViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView

        view.findViewById<ImageView>(R.id.card_carousel_image_page_image_view).run {
            minimumHeight = imageHeight

            // A new listener for each bind resets a reused holder's progress and error views
            // before this load starts.
            Glide.with(this)
                .load(getCard(position)?.productImageUrl)
                .listener(ImageRequestListener(holder))
                .into(this)
        }

        view.findViewById<View>(R.id.card_carousel_image_page_card_indicator).run {
            val card = getCard(position)

            // Shown for a debit card only under a restriction or temporary block, and for a credit
            // card under any block; other cards and empty positions hide it.
            visibility = when {
                card is DebitCardBase && (card.block == BlockStatus.RESTRICTION_BLOCK || card.block == BlockStatus.TEMP_BLOCK) -> View.VISIBLE

                card is CreditCard && card.hasAnyBlock -> View.VISIBLE

                else -> View.GONE
            }
        }
    }

    /**
     * Null for any position outside the list, including −1.
     */
    fun getCard(position: Int) = cards.getOrNull(position)

    /** A page of the carousel: one card's image. */
    class CarouselViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
