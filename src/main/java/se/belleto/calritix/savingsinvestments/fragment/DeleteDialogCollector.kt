/*
 * Turns a stream of boolean flags into a confirmation dialog on the owning fragment. A true value
 * builds a list with a header, a confirmation text and a divider, and shows it in a dialog whose
 * positive button pops the fragment off the navigation back stack. False values do nothing.
 */
package se.belleto.calritix.savingsinvestments.fragment

import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

internal class DeleteDialogCollector(
    private val fragment: OrderDetailsEtiFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Each true emission builds and shows a new dialog, so repeated true values show it again
        // each time.
        if (value) {
            val adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(
                    OakHeaderItem(
                        headerText = R.string.investment_order_delete_header.toOakTextOrEmpty()
                    )
                )
                add(OakCopyTextItem(text = R.string.investment_order_delete_single_confirmation.toOakTextOrEmpty()))
                add(OakFullBleedDividerItem())
            }

            // requireContext throws if the fragment is not attached when a value arrives.
            fragment.requireContext().showListDialogWithDefaults(
                adapter = adapter,
                title = R.string.generic_empty.toOakText(),
                positiveButtonText = R.string.generic_ok.toOakText(),
                onPositiveClick = { fragment.findNavController().popBackStack() }
            ).show()
        }
    }
}
