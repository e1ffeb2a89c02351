/*
 * Shows a bottom sheet with fixed explanatory text and a toolbar close action. The content is a
 * static list of spacing, body text and a header placed into one Groupie section. When the sheet
 * is dismissed, the dismissal is passed on to a sibling fragment that listens for it.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class WhatHappensNextFragment : OakBottomSheetDialogFragment() {

    private val contentSection = Section()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recycler_view_with_toolbar, container, false)
    }

    /**
     * Only the first fragment in the parent manager that implements
     * BottomSheetDialogDismissListener is told; if none does, nothing else happens.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragmentManager.fragments.firstOrNull { it is BottomSheetDialogDismissListener }?.let {
            (it as BottomSheetDialogDismissListener).onDismiss(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(contentSection)
            }

            // The content is fixed at creation, with double spacing above the text and quadruple
            // spacing below it.
            contentSection.update(
                listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakCopyTextItem(OakText(R.string.what_happens_next_info_one)),
                    OakBodyHeaderItem(OakText(R.string.what_happens_next_info_two_title)),
                    OakCopyTextItem(OakText(R.string.what_happens_next_info_two)),
                    OakSpaceItem(OakSpacingSize.QUAD)
                )
            )

            // Closing from the toolbar dismisses the sheet, which also runs the onDismiss
            // forwarding above.
            toolbar.setToolbarAction(OakText(R.string.what_happens_next_title)) { dismiss() }
        }
    }
}
