/*
 * Runs one of three order actions chosen by kind against an untyped target: 0 shows a delete
 * confirmation dialog, 1 deletes the order and posts a fragment result, and any other value passes
 * the adapter's order to its click callback. Kinds 0 and 1 need target to be a
 * PensionOrderDetailsFragment and every other kind a PensionOrderDetailsAdapter, or the cast
 * throws when invoke runs.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import android.content.Context
import androidx.core.os.bundleOf
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class OrderDeleteAction(
    private val target: Any,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Ask the user to confirm deleting the order
            0 -> with(target as PensionOrderDetailsFragment) {
                // Items appear in the dialog in the order they are added: header, body text, then
                // a divider.
                val adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(
                        OakHeaderItem(
                            toOakTextOrEmpty(R.string.pension_order_delete_header)
                        )
                    )

                    // The body depends on the order source. Only SWITCH_ORDER gets the switch
                    // wording; every other source, null included, gets the single-order wording.
                    add(
                        OakCopyTextItem(
                            text = if (args.order.orderSource == OrderType.SWITCH_ORDER) {
                                OakText(R.string.pension_order_delete_switch)
                            } else {
                                OakText(R.string.pension_order_delete_single)
                            }
                        )

                    )

                    add(OakFullBleedDividerItem())
                }

                val context: Context = requireContext()
                // This branch deletes nothing itself; confirming the dialog calls the fragment's
                // onUserDeleteOrderConfirmed.
                showListDialogWithDefaults(
                    context,
                    adapter,
                    toOakTextOrEmpty(R.string.generic_empty),
                    toOakTextOrEmpty(R.string.generic_delete),
                    false,
                    toOakTextOrEmpty(R.string.generic_cancel),
                    this::onUserDeleteOrderConfirmed
                ).show()
            }
            // Deletion confirmed: delete the order and notify the listener
            1 -> with(target as PensionOrderDetailsFragment) {
                detailsViewModel.deleteOrder(args.order.links)
                // The result is posted on the activity's fragment manager under "deleteOrderKey"
                // with an empty bundle, so it carries no data and reaches only listeners
                // registered there with that key.
                requireActivity().supportFragmentManager.setFragmentResult("deleteOrderKey", bundleOf())
            }
            else -> with(target as PensionOrderDetailsAdapter) {
                onItemClick.invoke(order)
            }
        }
    }
}
