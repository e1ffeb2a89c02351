/*
 * A Groupie item whose root view is an OakErrorMessage. Bind switches that view into its error
 * state and shows the given text. The id is the text's hash code, so items with equal text share
 * an id.
 */
package se.belleto.calritix.feature.youthtoadult.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
internal class YouthToAdultErrorItem(private val errorText: String) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakErrorMessage).let { it.isErrorState = true; it.errorText = OakText(errorText) }
    }

    override fun getLayout() = R.layout.list_item_youth_to_adult_error

    override fun getId() = errorText.hashCode().toLong()
}
