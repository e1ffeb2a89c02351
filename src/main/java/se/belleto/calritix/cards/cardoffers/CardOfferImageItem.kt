/*
 * Loads an offer image from a URL into a list row with Glide and shows a progress bar while it
 * loads. An empty URL hides the image. Otherwise the listener hides the spinner once the image is
 * ready, and hides both views if loading fails.
 */
package se.belleto.calritix.cards.cardoffers

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

/**
 * The stable id hashes a layout resource together with the URL, so rows with the same URL get the
 * same id.
 */
class CardOfferImageItem(
    private val imageUrl: String
) : Item<ViewHolder>(
    Objects.hash(R.layout.list_item_card_offer, imageUrl).toLong()
) {
    override fun getLayout(): Int = R.layout.list_item_offer_image

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val imageView: ImageView = viewHolder.itemView.findViewById(R.id.list_item_offer_imageview)
        val progressBar: ProgressBar = viewHolder.itemView.findViewById(R.id.list_item_offer_progressbar)

        if (imageUrl.isNotEmpty()) {
            progressBar.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
            Glide.with(imageView)
                .load(imageUrl)
                .listener(ImageRequestListener(viewHolder))
                .into(imageView)
        } else {
            imageView.visibility = View.GONE
        }
    }

    /**
     * Looks up both views from the holder's item view once, when the listener is created for a
     * load.
     */
    class ImageRequestListener(viewHolder: ViewHolder) : RequestListener<Drawable> {
        private val imageView: ImageView =
            viewHolder.itemView.findViewById(R.id.list_item_offer_imageview)
        private val progressBar: ProgressBar =
            viewHolder.itemView.findViewById(R.id.list_item_offer_progressbar)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Remove spinner and hide image
            progressBar.isVisible = false
            imageView.isVisible = false

            // Returning false lets Glide go on with its own failure handling for the target.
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

            // Returning false lets Glide set the drawable on the image view itself.
            return false
        }
    }
}
