/*
 * Binds a fixed child-service image into a list row whose root view is an ImageView, with an
 * optional accessibility description.
 */
package se.belleto.calritix.feature.quatevio.view

import android.widget.ImageView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class ChildServiceImageViewItem(private val description: OakText?) : Item<ViewHolder>() {

    private val imageResId = R.drawable.child_service_image

    override fun bind(holder: ViewHolder, position: Int) {
        (holder.itemView as ImageView).apply {
            setImageResource(imageResId)
            // A null description leaves contentDescription null; otherwise it is resolved against
            // ApplicationContext.context, which throws if that is unset.
            contentDescription = description?.resolve(ApplicationContext.context!!)
        }
    }

    /**
     * The root of this layout must be the ImageView that bind casts to.
     */
    override fun getLayout() = R.layout.list_item_child_service_image_view
}
