/*
 * A Groupie list item that shows its text in an OakErrorMessage view set to error state. Equality
 * and hash depend only on the text, so two items with the same text count as equal.
 */
package se.belleto.calritix.feature.esigning.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText


class EDocumentSingingErrorViewItem : Item<ViewHolder>() {

    var text: String? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The root of the item layout has to be an OakErrorMessage, or this cast throws.
        with (viewHolder.itemView as OakErrorMessage) {
            // The qualifier reads the item's own text, not a member of the view that the with
            // block puts in scope.
            errorText = OakText(this@EDocumentSingingErrorViewItem.text)
            isErrorState = true
        }
    }

    override fun getLayout(): Int = R.layout.list_item_e_document_signing_error_view

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EDocumentSingingErrorViewItem) return false
        return text == other.text
    }

    override fun hashCode(): Int = text!!.hashCode()

    override fun toString(): String = "EDocumentSingingErrorViewItem(text=$text)"
}
