/*
 * Groupie row that shows the to-pay error layout and calls the supplied retryListener when its
 * retry button is clicked. Every instance uses the layout resource id as its item id.
 */
package se.belleto.calritix.oldstartpage.topay.items

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemToPayErrorItemBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.setButtonClickAction

@LocalUiComponent
class SwidgetToPayErrorItem(
    private val retryListener: () -> Unit
) : Item<ViewHolder>(R.layout.swidget_item_to_pay_error_item.toLong()) {

    override fun getLayout(): Int {
        return R.layout.swidget_item_to_pay_error_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.let { view ->
            SwidgetItemToPayErrorItemBinding.bind(view).apply {
                // The action is set again on each bind, so a recycled view calls the listener of
                // the item bound to it.
                toPayRetryButton.setButtonClickAction {
                    retryListener()
                }
            }
        }
    }
}
