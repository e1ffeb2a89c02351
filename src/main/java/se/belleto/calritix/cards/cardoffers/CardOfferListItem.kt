/*
 * Renders one card offer as a clickable card with a headline, a summary and an optional image
 * loaded by Glide, and passes the offer to the click callback when the card is tapped. Binding
 * resets the image and shows the image view and a progress bar while the URL loads. A private
 * listener hides the spinner on success, or both views on failure, and an empty URL hides both at
 * once. Unbinding clears the Glide request so that a recycled row does not receive a late image.
 */
package se.belleto.calritix.cards.cardoffers

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.ProgressBar
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.cardoffers.model.CardOfferDetails
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakCopyText

data class CardOfferListItem(
    private val cardOfferDetails: CardOfferDetails,
    private val onOfferClick: (CardOfferDetails) -> Unit,
    private val itemId: Long = Objects.hash(R.layout.list_item_card_offer, cardOfferDetails).toLong()
) : Item<ViewHolder>(itemId) {
    override fun getLayout(): Int = R.layout.list_item_card_offer

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            findViewById<OakBodyHeader>(R.id.title).text = cardOfferDetails.headline.orEmpty()
            findViewById<OakCopyText>(R.id.summary).text = cardOfferDetails.summary.orEmpty()

            findViewById<ImageView>(R.id.offer_image).apply {
                val imageView: ImageView = this
                val imageUrl: String = cardOfferDetails.image.orEmpty()

                val progressBar: ProgressBar = viewHolder.itemView.findViewById(R.id.offer_image_progress_bar)

                // Clears any image left from an earlier binding of this recycled view before the
                // new load or the hidden state is applied.
                setImageResource(0)

                if (imageUrl.isNotEmpty()) {
                    // Both views are made visible again here, because an earlier failed load or an
                    // empty URL may have hidden them in this recycled row.
                    visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE

                    Glide.with(imageView)
                        .load(imageUrl)
                        .listener(ImageRequestListener(viewHolder))
                        .into(imageView)
                } else {
                    // Remove spinner and hide imageView
                    progressBar.isVisible = false
                    imageView.isVisible = false
                }
            }

            findViewById<MaterialCardView>(R.id.offer_card_layout).setOnClickListener {
                onOfferClick(cardOfferDetails)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        viewHolder.itemView.apply {
            val imageView = findViewById<ImageView>(R.id.offer_image)
            Glide.with(imageView).clear(imageView)
        }
    }

    private class ImageRequestListener(viewHolder: ViewHolder) : RequestListener<Drawable> {
        private val imageView: ImageView =
            viewHolder.itemView.findViewById(R.id.offer_image)
        private val progressBar: ProgressBar =
            viewHolder.itemView.findViewById(R.id.offer_image_progress_bar)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Remove spinner and hide image
            imageView.isVisible = false
            progressBar.isVisible = false

            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Remove spinner
            progressBar.isVisible = false

            return false
        }
    }
}
