/*
 * Shows one fixed error message in an OakErrorMessage view, which is always put in its error
 * state. The layout's root must be an OakErrorMessage, since bind casts to it, and no id is passed
 * to Item.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class ErrorMessageItem(
    private val message: OakText
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.error_message_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakErrorMessage).apply {
            errorText = message
            isErrorState = true
        }
    }

}
