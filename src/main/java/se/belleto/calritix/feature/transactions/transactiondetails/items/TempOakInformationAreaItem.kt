/*
 * Groupie list item that shows a title text and a content text in an OakInformationArea. getLayout
 * names the layout to inflate, and bind finds the view by id and sets both texts each time a row
 * is bound.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.items

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class TempOakInformationAreaItem(
    val titleText: OakText,
    val contentText: OakText
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakInformationArea>(R.id.temp_oak_information_area_item)
            .apply {
                // The labelled this reads the item's own properties rather than any members of the
                // view with the same names inside apply.
                setTitleText(this@TempOakInformationAreaItem.titleText)
                setContentText(this@TempOakInformationAreaItem.contentText)
            }
    }

    override fun getLayout(): Int {
        return R.layout.temp_oak_information_area_item
    }
}
