/*
 * Shows the delete-order confirmation dialog for the order open in an OrderDetailsFragment.
 * Calling the action builds a list with a header, a message chosen by order type and a divider,
 * and shows it in a list dialog. Tapping the dialog's positive button runs
 * OrderDetailsDeleteAction on the same fragment.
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

/**
 * Implements the no-argument function type, so an instance can be passed wherever a plain callback
 * is expected. It keeps the fragment only to read its navigation args and context.
 */
internal class DeleteOrderDialogAction(
    private val receiver: OrderDetailsFragment
) : () -> Unit {

    override fun invoke() {
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(
            OakHeaderItem(
                text = R.string.investment_order_delete_header.toOakTextOrEmpty()
            )
        )

        // ORDER and REGULAR_ORDER share the single-order message and SWITCH_ORDER gets its own.
        // Any other value, including null, falls to else, so the text item is still added but
        // holds generic_empty.
        val message = when (receiver.getArgs().savingsInvestmentsOrderUiModel.orderType) {
            OrderType.ORDER,
            OrderType.REGULAR_ORDER,
            -> {
                R.string.investment_order_delete_single_confirmation
            }
            OrderType.SWITCH_ORDER -> {
                R.string.investment_order_delete_switch_confirmation
            }
            else -> {
                R.string.generic_empty
            }
        }.toOakTextOrEmpty()

        adapter.add(
            OakCopyTextItem(
                text = message
            )
        )

        adapter.add(OakFullBleedDividerItem())

        // requireContext throws if the fragment is no longer attached, so this must run while the
        // fragment is on screen.
        val context = receiver.requireContext()
        // Only a positive button is configured. The title is generic_empty, so the header item
        // added above is what carries the heading.
        showListDialogWithDefaults(
            context = context,
            adapter = adapter,
            titleText = R.string.generic_empty.toOakTextOrEmpty(),
            positiveButtonText = R.string.generic_ok.toOakTextOrEmpty(),
            onPositiveButtonClick = OrderDetailsDeleteAction(receiver, 1),
        ).show()
    }
}
