/*
 * Shows a bottom sheet explaining what an IPO is: a question heading and two answer paragraphs in
 * a scrolling list. It mirrors the how-it-works sheet and differs only in the string resources it
 * shows. The view is inflated in onCreateView. onViewCreated then rebinds that same view, attaches
 * a list adapter and applies the shared bottom-sheet setup.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class WhatIsAnIpoFragment: OakBottomSheetDialogFragment() {

    /**
     * Inflates without attaching to the container, and returns the binding root so onViewCreated
     * can bind the same view again.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = SavingsBottomSheetRecyclerViewBinding.bind(
            inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, container, false)
    ).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        // The rows take the order in which they are added here: the heading, then the two answer
        // parts.
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(OakBodyHeaderItem(R.string.ipo_offering_what_is_it_question))
        adapter.add(OakCopyTextItem(OakText(R.string.ipo_offering_what_is_it_answer_part_1)))
        adapter.add(OakCopyTextItem(OakText(R.string.ipo_offering_what_is_it_answer_part_2)))
        binding.recyclerView.adapter = adapter
        setupBottomSheet(binding)
    }
}
