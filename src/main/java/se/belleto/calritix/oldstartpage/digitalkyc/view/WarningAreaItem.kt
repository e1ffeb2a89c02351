/*
 * Groupie list item that shows a title and a content text in a warning information area inflated
 * from its layout.
 */
package se.belleto.calritix.oldstartpage.digitalkyc.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class WarningAreaItem(
    private val titleText: OakText,
    private val contentText: OakText
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // The cast fails at bind time unless the layout's root view is an OakInformationArea.
            this as OakInformationArea
            setTitleText(this@WarningAreaItem.titleText)
            setContentText(this@WarningAreaItem.contentText)
        }
    }

    override fun getLayout(): Int = R.layout.list_item_warning_area_item
}
