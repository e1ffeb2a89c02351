/*
 * A Groupie list item that shows a drawable resource with an optional content description; by
 * default it shows a logo image with its matching description string.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
data class OakImageItem(
  private val drawableId: Int = R.drawable.img_entercard_logo,
  private val contentDescriptionRes: Int? = R.string.card_entercard_logotype
) : Item<ViewHolder>() {
  override fun bind(viewHolder: ViewHolder, position: Int) {
    val rootView = viewHolder.itemView

    val imageView = rootView.findViewById<ImageView>(R.id.list_item_image_view)
    // AppCompatResources can also inflate vector drawables on older platform versions.
    imageView.setImageDrawable(AppCompatResources.getDrawable(rootView.context, drawableId))
    // With a null resource the content description is cleared, so a recycled view does not keep an
    // earlier one.
    if (contentDescriptionRes != null) {
      imageView.contentDescription = rootView.context.getString(contentDescriptionRes)
    } else {
      imageView.contentDescription = null
    }
  }

  override fun getLayout(): Int = R.layout.list_item_image_view
}
