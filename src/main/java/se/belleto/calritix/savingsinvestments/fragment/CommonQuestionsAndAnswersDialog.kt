/*
 * Full-screen dialog that shows a fixed FAQ about funds. It has a toolbar title with a close
 * action, then four question headers, each followed by its answer text. The list is built once in
 * onViewCreated and reads no data or state.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.View
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CommonQuestionsAndAnswersDialog : OakFullscreenDialog(R.layout.fragment_recycler_view_with_toolbar) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // The close callback dismisses the dialog; if no dialog is attached, the safe call does
        // nothing.
        binding.toolbar.setupToolbar(OakText(R.string.sni_funds_common_questions)) { dialog?.dismiss() }

        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()

        // Each header must come directly before its answer text. The leading double spacing pads
        // the first question away from the toolbar.
        adapter.update(
            mutableListOf<Group>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakBodyHeaderItem(R.string.sni_funds_common_what_is_a_fund))
                add(OakCopyTextItem(OakText(R.string.sni_funds_common_what_is_a_fund_desc)))
                add(OakBodyHeaderItem(R.string.sni_funds_common_what_is_risk))
                add(OakCopyTextItem(OakText(R.string.sni_funds_common_what_is_risk_desc)))
                add(OakBodyHeaderItem(R.string.sni_funds_common_how_to_withdraw))
                add(OakCopyTextItem(OakText(R.string.sni_funds_common_how_to_withdraw_desc)))
                add(OakBodyHeaderItem(R.string.sni_funds_common_how_much_taxes))
                add(OakCopyTextItem(OakText(R.string.sni_funds_common_how_much_taxes_desc)))
            }.toList()
        )

        recyclerView.adapter = adapter
    }

    companion object {
    }
}
