/*
 * Groups three callbacks of the ETI order details screen into one function object that returns
 * Any, so each caller casts the result to what its kind produces. Kind 0 shows the delete
 * confirmation dialog, and it always uses the single-order text regardless of order type. Kind 1
 * posts an empty fragment result under a fixed key on the activity's fragment manager and
 * navigates up. Any other kind builds a ViewModelProvider.Factory whose initializer hands creation
 * to OrderDetailsEtiRenderer.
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
import se.belleto.calritix.savingsinvestments.viewmodel.OrderDetailsEtiViewModel
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

/*
   Callbacks of `OrderDetailsEtiFragment`, selected by `kind`: the delete
   confirmation dialog (0), publishing the deleted-order result and leaving
   the screen (1), and the view model factory (any other value).
 */
class OrderDetailsEtiCallbacks(
    val fragment: OrderDetailsEtiFragment,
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
            // Tell the previous screen that the order was deleted, then leave.
            val requestKey = "requestOrderDeleted"
            // The result is set before navigating, so the fragment manager already holds it for a
            // listener registered under the same key; the empty bundle means only the key carries
            // information.
            fragment.requireActivity().supportFragmentManager.setFragmentResult(
                requestKey,
                bundleOf(),
            )
            fragment.findNavController().navigateUp()
            // Makes this branch yield Unit instead of the Boolean returned by navigateUp.
            Unit
        }
        else -> {
            viewModelFactory {
                // The initializer runs with CreationExtras as its receiver and passes them to
                // OrderDetailsEtiRenderer kind 0, which ignores its input; the Any result is cast
                // back to the view model type.
                addInitializer(
                    OrderDetailsEtiViewModel::class,
                ) { OrderDetailsEtiRenderer(fragment, 0)(this) as OrderDetailsEtiViewModel }
            }
        }
    }
}
