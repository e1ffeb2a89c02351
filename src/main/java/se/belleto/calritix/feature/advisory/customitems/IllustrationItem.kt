/*
 * A list item that shows one drawable resource in an ImageView root.
 */
package se.belleto.calritix.feature.advisory.customitems

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * Every instance gets the same item id, the hash of the layout id, whatever drawable it shows.
 */
@LocalUiComponent
class IllustrationItem(
    @DrawableRes private val drawableResId: Int
) : Item<ViewHolder>(Objects.hash(R.layout.illustration_item).toLong()) {

    override fun getLayout(): Int = R.layout.illustration_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The root view is cast to ImageView, so the layout's root must be one, or the cast throws
        // a ClassCastException.
        val rootView = viewHolder.itemView ?: throw NullPointerException("rootView")
        (rootView as ImageView).let {
            it.setImageDrawable(ContextCompat.getDrawable(it.context, drawableResId))
        }
    }

    companion object
}
