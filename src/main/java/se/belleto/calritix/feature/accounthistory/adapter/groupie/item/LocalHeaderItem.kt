/*
 * Binds a plain text title into the header MaterialTextView, with the item id defaulting to a hash
 * of the layout and the title.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * The default id depends only on the layout and the title, so two headers with the same title get
 * the same id unless the caller passes one explicitly.
 */
@LocalUiComponent
data class LocalHeaderItem(
    val title: String,
    val itemId: Long = Objects.hash(R.layout.local_header_item, title).toLong()
) : Item<ViewHolder>(itemId) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            findViewById<MaterialTextView>(R.id.header).apply {
                text = title
            }
        }
    }

    override fun getLayout(): Int = R.layout.local_header_item

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
