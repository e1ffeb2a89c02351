/*
 * Bundles the two delete steps of an order details screen into one no-argument function object, so
 * an instance can be passed wherever a () -> Unit callback is expected. With kind 0 it fills a
 * GroupAdapter with a header, a body text that depends on the order type, and a divider. It then
 * shows them in a list dialog whose positive button calls the fragment's
 * onUserDeleteOrderConfirmed. With any other kind it reads the order id from the fragment's
 * navigation arguments and passes it to the view model's confirmDeleteOrder.
 */
package se.belleto.calritix.savingsinvestments.fragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

/*
   Delete actions of `OrderDetailsFragment`, selected by `kind`: the
   "delete order?" confirmation dialog (0), and the confirmed deletion
   (any other value).
 */
class OrderDetailsDeleteAction(
    val fragment: OrderDetailsFragment,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // The dialog text depends on the order type; the positive
                // button calls onUserDeleteOrderConfirmed.
                val items = GroupAdapter<GroupieViewHolder>().apply {
                    add(
                        OakHeaderItem(
                            R.string.investment_order_delete_header.toOakTextOrEmpty(),
                        ),
                    )
                    // Switch orders get their own text, ORDER and REGULAR_ORDER share the
                    // single-order text, and any other type falls back to the generic_empty
                    // resource.
                    val deleteTextRes = when (fragment.getArgs().savingsInvestmentsOrderUiModel.orderType) {
                        OrderType.SWITCH_ORDER -> R.string.investment_order_delete_switch
                        OrderType.ORDER,
                        OrderType.REGULAR_ORDER,
                        -> R.string.investment_order_delete_single
                        else -> R.string.generic_empty
                    }
                    add(
                        OakCopyTextItem(
                            deleteTextRes.toOakTextOrEmpty(),
                        ),
                    )
                    add(OakFullBleedDividerItem())
                }
                // The dialog title is generic_empty, so the header item added above carries the
                // heading; the cancel button is given no callback here.
                showListDialogWithDefaults(
                    context = fragment.requireContext(),
                    adapter = items,
                    titleText = R.string.generic_empty.toOakTextOrEmpty(),
                    positiveButtonText = R.string.generic_delete.toOakTextOrEmpty(),
                    isPositiveWarning = false,
                    negativeButtonText = R.string.generic_cancel.toOakTextOrEmpty(),
                    onPositiveButtonClick = fragment::onUserDeleteOrderConfirmed,
                ).show()
            }
            else -> {
                // Whatever confirmDeleteOrder returns is dropped, because this invoke returns
                // Unit.
                fragment.viewModel
                    .confirmDeleteOrder(fragment.getArgs().savingsInvestmentsOrderUiModel.orderId)
            }
        }
    }
}
