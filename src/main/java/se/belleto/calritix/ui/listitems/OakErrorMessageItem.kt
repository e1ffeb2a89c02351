/*
 * Shows the text of a TextConfig in the OakErrorMessage that forms the layout's root, and sets
 * that view's error state to true on every bind.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** An error message in a list. */
class OakErrorMessageItem(private val textConfig: TextConfig, private val paddingConfig: PaddingConfig) : Item<ViewHolder>() {

    data class TextConfig(val text: OakText)

    class PaddingConfig

    override fun getLayout(): Int = R.layout.error_message_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakErrorMessage).apply {
            errorText = textConfig.text
            isErrorState = true
        }
    }
}
