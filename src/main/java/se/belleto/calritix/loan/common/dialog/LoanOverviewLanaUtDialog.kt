/*
 * Shows a full-screen information page as a dialog fragment, with a toolbar, a page title, a
 * header, body text and a primary done button. The style is set in onCreate, before the dialog
 * exists. onCreateView inflates the layout, attaches an adapter and adds the items in display
 * order. The toolbar and the done button each get a listener that holds this fragment and a fixed
 * integer.
 */
package se.belleto.calritix.loan.common.dialog

import a5.ButtonClickListener

import a6.ActionCardClickListener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

class LoanOverviewLanaUtDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, so it belongs
        // here rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(inflater.inflate(R.layout.fragment_recycler_view_with_toolbar, container, false))

        val adapter = GroupAdapter<GroupieViewHolder>()

        // The adapter is attached before it has any items; each later add() notifies it, so the
        // rows appear in the order they are added.
        binding.recyclerView.adapter = adapter

        binding.toolbar.setupToolbar(OakText(R.string.loan_lana_ut_toolbar), ActionCardClickListener(this, 12))

        adapter.add(OakPageTitleItem(OakText(R.string.loan_lana_ut_title)))
        adapter.add(OakBodyHeaderItem(OakText(R.string.loan_lana_ut_header)))
        adapter.add(OakCopyTextItem(OakText(R.string.loan_lana_ut_text)))
        // The done button comes last, and its listener holds this fragment.
        adapter.add(OakButtonItem(Button.PRIMARY, OakText(R.string.generic_done), ButtonClickListener(this, 29)))

        return binding.root
    }
}
