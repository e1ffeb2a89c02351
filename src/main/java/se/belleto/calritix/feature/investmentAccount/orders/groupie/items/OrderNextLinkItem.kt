/*
 * A row that loads the next page of orders. Its stable id is hashed from the layout and the link,
 * so items for the same link share an id. Binding the row, rather than clicking it, starts the
 * load.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.items

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.investmentAccount.model.LoadNextLinkItem

class OrderNextLinkItem(
    val loadNextLinkItem: LoadNextLinkItem
) : Item<ViewHolder>(
    Objects.hash(R.layout.item_load_next_order_items, loadNextLinkItem.link).toLong()
) {

    override fun getLayout(): Int = R.layout.item_load_next_order_items

    /**
     * Every bind, including a rebind of the same item, calls both loadNext on the activity's order
     * logic and loadNextPage on the view model. Either call is skipped when its owner is not found
     * for the context.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        val activityLogic =
            InvestmentAccountActivitySingleton.get(context)?.orderListLogic
        val logic = InvestmentAccountViewModel.get(context)

        activityLogic?.loadNext(loadNextLinkItem)
        logic?.loadNextPage()
    }

    companion object
}
