/*
 * Shows a dialog fragment whose body is a RecyclerView of Groupie items: a title, a message and
 * two clickable loan options separated by dividers. The list is wrapped in a framework AlertDialog
 * that has only a cancel button, so a choice can only be made by tapping a row. Each option row
 * gets a ListItemClickListener holding this fragment and a fixed integer. The cancel button gets
 * an AccommodationChoiceListener holding this fragment and a fixed integer.
 */
package se.belleto.calritix.loan.common.dialog

import a3.AccommodationChoiceListener

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import fc.ListItemClickListener

import n0.TextConfigFactory

import se.sparbankerna.calritix.R
import se.belleto.calritix.lending.newloan.ConsolidateLoanListener
import se.belleto.calritix.lib.awesomeui.databinding.FragmentRecyclerViewBinding
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class ConsolidateLoanDialog(val primaryListener: ConsolidateLoanListener?, val secondaryListener: ConsolidateLoanListener?) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The layout is inflated with a null parent because the dialog supplies the container, so
        // layout params on the layout root are not applied.
        val binding = FragmentRecyclerViewBinding.bind(layoutInflater
            .inflate(R.layout.fragment_recycler_view, null, false)).apply {
            val adapter = GroupAdapter<GroupieViewHolder>()
            // update() replaces the adapter's contents, and the list order here is the
            // top-to-bottom display order.
            adapter.update(
                listOf(
                    OakSpaceItem(),
                    OakHeaderItem(OakText(R.string.new_loan_redesign_consolidate_loans_modal_title)),
                    OakSpaceItem(),
                    OakCopyTextItem(OakText(R.string.new_loan_redesign_consolidate_loans_modal_message)),
                    OakFullBleedDividerItem(),
                    OakListItem(title = TextConfigFactory.fromStringRes(R.string.new_loan_redesign_consolidate_loans_private_loan_option),
                        onClicked = ListItemClickListener(this@ConsolidateLoanDialog, 0)
                    ),
                    OakFullBleedDividerItem(),
                    OakListItem(title = TextConfigFactory.fromStringRes(R.string.new_loan_redesign_consolidate_loans_union_loan_option),
                        onClicked = ListItemClickListener(this@ConsolidateLoanDialog, 1)
                    ),
                    OakFullBleedDividerItem(),
                )
            )
            recyclerView.adapter = adapter
            // Without a layout manager the RecyclerView lays out no rows; this one stacks them
            // vertically.
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }

        return AlertDialog.Builder(
            requireContext(),
            R.style.OakAlertDialogTheme
        ).apply {
            setView(binding.recyclerView)
            // The cancel listener gets this fragment, not the builder, as its first argument.
            setNegativeButton(R.string.generic_cancel, AccommodationChoiceListener(this@ConsolidateLoanDialog, 3))
        }.create()
    }
}
