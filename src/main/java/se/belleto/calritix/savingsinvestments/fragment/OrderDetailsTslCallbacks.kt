/*
 * Groups three callbacks of the TSL order details screen into one function object that returns
 * Any, so each caller casts the result to what its kind produces. Kind 0 shows the delete
 * confirmation dialog with the single-order text and sends its positive button to
 * onUserDeleteOrderConfirmed. The kind numbers differ from OrderDetailsEtiCallbacks: here 1 builds
 * the view model factory, while any other value posts the result and navigates up.
 */
package se.belleto.calritix.savingsinvestments.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsTslViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

/*
   Callbacks of `OrderDetailsTslFragment`, selected by `kind`: the delete
   confirmation dialog (0), the view model factory (1), and publishing the
   deleted-order result and leaving the screen (any other value).
 */
class OrderDetailsTslCallbacks(
    val fragment: OrderDetailsTslFragment,
    val kind: Int,
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val items = GroupAdapter<GroupieViewHolder>().apply {
                add(
                    OakHeaderItem(
                        toOakTextOrEmpty(R.string.investment_order_delete_header),
                    ),
                )
                add(
                    OakCopyTextItem(
                        toOakTextOrEmpty(R.string.investment_order_delete_single),
                    ),
                )
                add(OakFullBleedDividerItem())
            }
            // The title is generic_empty, so the header item carries the heading; the cancel
            // button gets no callback here.
            showListDialogWithDefaults(
                context = fragment.requireContext(),
                adapter = items,
                titleText = toOakTextOrEmpty(R.string.generic_empty),
                positiveButtonText = toOakTextOrEmpty(R.string.generic_delete),
                isPositiveWarning = false,
                negativeButtonText = toOakTextOrEmpty(R.string.generic_cancel),
                onPositiveButtonClick = fragment::onUserDeleteOrderConfirmed,
            ).show()
        }
        1 -> {
            viewModelFactory {
                // The initializer passes its CreationExtras receiver to OrderDetailsTslInitializer
                // with kind 0 and casts the Any result to the view model type; a result of any
                // other type throws ClassCastException.
                addInitializer(
                    OrderDetailsTslViewModel::class
                ) { OrderDetailsTslInitializer(fragment, 0)(this) as OrderDetailsTslViewModel }
            }
        }
        else -> {
            // Tell the previous screen that the order was deleted, then leave.
            fragment.requireActivity().supportFragmentManager.setFragmentResult(
                "requestOrderTslDeleted",
                bundleOf(),
            )
            // Navigation happens only after setFragmentResult, so the result is already stored for
            // a listener on this key. The key differs from the ETI screen's requestOrderDeleted.
            fragment.findNavController().navigateUp()
            // Makes this branch yield Unit instead of the Boolean returned by navigateUp.
            Unit
        }
    }
}
