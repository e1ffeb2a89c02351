/*
 * Binds one text view in a list row: it sets the text, an optional accessibility description and a
 * bottom-padding flag. The default id hashes the layout, text and description, so
 * clearBottomPadding does not change it.
 */
package se.belleto.calritix.ui.listitems

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setBottomPadding
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

data class OakExplanationCopyItem(
    val text: OakText,
    val contentDescription: OakText? = null,
    val clearBottomPadding: Boolean = false,
    val itemId: Long =
        Objects.hash(R.layout.oak_explanation_copy_text_layout, text, contentDescription).toLong()
) : Item<ViewHolder>(itemId) {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView.findViewById<TextView>(ViewIds.text)) {
            // The label qualifier is needed because inside with, a bare text would mean the
            // TextView's own property; contentDescription below is the same.
            setOakText(this@OakExplanationCopyItem.text)
            setContentDescriptionText(this@OakExplanationCopyItem.contentDescription)
            setBottomPadding(clearBottomPadding)
        }
    }

    override fun getLayout(): Int {
        return R.layout.oak_explanation_copy_text_layout
    }
}
