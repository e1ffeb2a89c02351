/*
 * Shows the ui_tag_item layout; bind does nothing, so every instance looks identical.
 */
package se.belleto.calritix.feature.pensionprivate.common.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R

internal class TagItem : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {}

    override fun getLayout(): Int {
        return R.layout.ui_tag_item
    }

}
