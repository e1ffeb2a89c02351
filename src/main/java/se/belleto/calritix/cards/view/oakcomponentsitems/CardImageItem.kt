/*
 * A Groupie list item that loads a remote image into an ImageView with Glide while a progress bar
 * is shown. An empty URL hides the image without loading anything. The nested listener hides the
 * spinner when the load ends and also hides the image if the load fails. The item id is derived
 * from the URL, so items with the same URL match when the list is diffed.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The id hashes the layout id together with the URL; content descriptions are left out, so two
 * items that differ only in description share an id.
 */
@LocalUiComponent
class CardImageItem(
  private val imageUrl: String,
  private val contentDescription: String? = null,
  private val contentDescriptionRes: Int? = null
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_card_image, imageUrl).toLong()) {

  override fun bind(viewHolder: ViewHolder, position: Int) {
    val rootView = viewHolder.itemView

    val imageView = rootView.findViewById<ImageView>(R.id.list_item_card_imageview)
    // An explicit description takes precedence over the resource; if both are null the description
    // is cleared.
    imageView.contentDescription = contentDescription
        ?: contentDescriptionRes?.let { rootView.context.getString(it) }

    val progressBar = rootView.findViewById<ProgressBar>(R.id.list_item_progressbar)
    val hasImageUrl = imageUrl.isNotEmpty()
    if (hasImageUrl) {
      imageView.visibility = View.VISIBLE
      progressBar.visibility = View.VISIBLE
      // Glide ties the request to the view, and loading into the same ImageView cancels any
      // earlier request on it when the row is recycled.
      Glide.with(imageView)
        .load(imageUrl)
        .listener(ImageRequestListener(imageView, progressBar))
        .into(imageView)
    } else {
      imageView.visibility = View.GONE
    }
  }

  /**
   * Holds the views of a single request so its result can update them.
   */
  private class ImageRequestListener(
    val imageView: ImageView,
    val progressBar: ProgressBar
  ) : RequestListener<Drawable?> {
    override fun onLoadFailed(
      e: GlideException?,
      model: Any?,
      target: Target<Drawable?>,
      isFirstResource: Boolean
    ): Boolean {
      // TODO: Handle error
      progressBar.visibility = View.GONE
      // On failure both views are hidden, so the row takes up no space.
      imageView.visibility = View.GONE
      // Returning false lets Glide carry on with its default failure handling for the target.
      return false
    }

    override fun onResourceReady(
      resource: Drawable,
      model: Any, target: Target<Drawable?>?,
      dataSource: DataSource,
      isFirstResource: Boolean
    ): Boolean {
      progressBar.visibility = View.GONE
      // Returning false lets Glide set the drawable on the ImageView itself.
      return false
    }
  }

  override fun getLayout(): Int = R.layout.list_item_card_image
}
