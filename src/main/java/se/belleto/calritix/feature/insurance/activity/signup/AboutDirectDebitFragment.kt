/*
 * Shows a static help page about direct debit: a toolbar with a title and a call-us info action
 * above a list holding one spacer and one block of copy text. No binding is kept, so the adapter
 * built in onViewCreated is simply replaced whenever the view is recreated, and nothing is cleared
 * on destroy.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AboutDirectDebitFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    override fun onPause() {
        // Passes this fragment and code 2 to InstrumentationCallbacks before the superclass
        // handles the pause. The other overrides use 3 for resume, 0 for start and 1 for stop.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View binding
        val b = FragmentRecyclerViewWithToolbarBinding.bind(view)

        applyEdgeToEdgeRecyclerView(b.toolbar, b.recyclerView)

        // Toolbar
        b.toolbar.setupToolbar(
            title = OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_title),
            infoIcon = { findNavController().callUs() }
        )

        // The double spacer is added first, so the copy text sits below a gap at the top of the
        // list.
        b.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakCopyTextItem(OakText(R.string.spim_insurance_sign_up_direct_debit_help_link_text)))
        }
    }

}
