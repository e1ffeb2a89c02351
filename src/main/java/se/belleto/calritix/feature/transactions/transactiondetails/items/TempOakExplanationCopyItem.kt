/*
 * Groupie list item that shows a single OakText in an OakExplanationCopy view. getLayout names the
 * layout to inflate, and bind finds the view in it by id and sets the text each time a row is
 * bound.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.items

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class TempOakExplanationCopyItem(
    val oakText: OakText
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.findViewById<OakExplanationCopy>(R.id.temp_oak_explanation_copy_item)
            .setText(oakText)
    }

    override fun getLayout(): Int {
        return R.layout.temp_oak_explanation_copy_item
    }
}
