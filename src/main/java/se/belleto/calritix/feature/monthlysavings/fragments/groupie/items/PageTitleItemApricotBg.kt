/*
 * Shows one OakText title in an OakPageTitle view on the apricot-background layout. The item id is
 * fixed at construction from a hash of a layout constant and the title.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.ui.text.OakPageTitle
import se.belleto.calritix.ui.utils.OakText

class PageTitleItemApricotBg(private val title: OakText) :
    Item<ViewHolder>(Objects.hash(R.layout.oak_page_title_layout, title).toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakPageTitle>(ViewIds.pageTitle).apply {
            setText(title)
        }
    }

    override fun getLayout(): Int = R.layout.item_page_title_apricot_bg
}
