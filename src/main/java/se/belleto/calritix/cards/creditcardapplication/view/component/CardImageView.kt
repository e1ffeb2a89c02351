/*
 * Groupie list item that shows one card image, loading it from a URL with Glide into the item's
 * ImageView and setting its content description.
 */
package se.belleto.calritix.cards.creditcardapplication.view.component

import android.widget.ImageView


import com.bumptech.glide.Glide
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R

internal class CardImageView(
    val imageUrl: String,
    val contentDescription: CharSequence?,
    id: Long
) : Item<ViewHolder>(id) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout's root view must be an ImageView, or this cast throws.
        val imageView = viewHolder.itemView as ImageView

        // With an empty URL any load and image a recycled holder last showed are cleared.
        if (imageUrl.isEmpty()) {
            imageView.contentDescription = contentDescription
            Glide.with(imageView).clear(imageView)
            return
        }

        imageView.contentDescription = contentDescription

        // Glide loads asynchronously and ties the request to this view, so a later load or clear
        // on the same view replaces it.
        Glide.with(imageView)
            .load(imageUrl)
            .into(imageView)
    }

    override fun getLayout(): Int = R.layout.list_item_cca_card_image_view

    companion object
}
