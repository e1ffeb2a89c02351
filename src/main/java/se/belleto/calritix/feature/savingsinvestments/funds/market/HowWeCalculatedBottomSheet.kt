/*
 * Shows a bottom sheet with a header and one body text, both from string resources, as a
 * single-section Groupie list. onCreateView inflates the binding and returns its root.
 * onViewCreated binds that same root again to reach recyclerView, fills the list, and then calls
 * setupBottomSheet.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class HowWeCalculatedBottomSheet : OakBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return SavingsBottomSheetRecyclerViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding the returned root again avoids keeping the binding from onCreateView in a field.
        SavingsBottomSheetRecyclerViewBinding.bind(view).run {
            val adapter = GroupAdapter<GroupieViewHolder>()

            val section = Section()
            section.update(
                listOf(
                    OakBodyHeaderItem(
                        headerText = OakText(R.string.sni_funds_how_we_calculated)
                    ),
                    OakCopyTextItem(
                        text = OakText(R.string.sni_funds_how_we_calculated_desc)
                    )
                )
            )
            adapter.add(section)
            recyclerView.adapter = adapter

            // Receives the binding after the adapter is attached, so the recycler view already has
            // its content.
            setupBottomSheet(this)
        }
    }
}
