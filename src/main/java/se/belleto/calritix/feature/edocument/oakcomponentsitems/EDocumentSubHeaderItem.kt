/*
 * Shows one title string in a Groupie list item whose layout root is an OakSubHeader.
 */
package se.belleto.calritix.feature.edocument.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakSubHeader

/**
 * Subheader item.
 */
data class EDocumentSubHeaderItem(
    var title: String
) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The cast requires the root view of list_item_e_document_sub_header to be an
        // OakSubHeader. Any other root type throws ClassCastException during bind.
        with(viewHolder.itemView as OakSubHeader) {
            setText(title as CharSequence)
        }
    }

    override fun getLayout() = R.layout.list_item_e_document_sub_header
}
