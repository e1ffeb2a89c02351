/*
 * Shows a fixed concept image, with an optional description used for accessibility.
 */
package se.belleto.calritix.lib.youthtoadultlib.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import android.widget.ImageView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class YouthToAdultImageViewItem(
    private val description: OakText?
): Item<ViewHolder>() {

    private val imageResource: Int = R.drawable.y2a_concept

    override fun getLayout(): Int = R.layout.list_item_youth_to_adult_image_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout's root view must be an ImageView, or this cast fails.
        with(viewHolder.itemView as ImageView) {
            setImageResource(imageResource)
            // A null description sets contentDescription to null. The text is resolved with the
            // application context.
            contentDescription = description?.resolve(ApplicationContext.context)
        }
    }
}
