package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbarWithButton
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the accounts passed in the navigation arguments; choosing one pops this page off the back
 * stack.
 */
class AccountPickerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    private val navArgs: AccountPickerFragmentArgs by navArgs()

    override fun onPause() {
        // Instrumentation codes match the other sign-up pages: 0 start, 1 stop, 2 pause, 3 resume.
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
        b.toolbar.setupToolbarWithButton(
            title = OakText(R.string.sni_insurance_sign_up_select_account),
            infoIcon = { findNavController().callUs() }
        )

        b.recyclerView.run {
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                addAll(navArgs.accounts.map {
                    // The tap only pops the back stack here, so the selected account must be
                    // handed back by the item itself.
                    it.toListItem { findNavController().popBackStack() }
                })
            }

            // Dividers are only drawn for plain list items
            val builder = OakItemDecoration.Builder(requireContext())
            // Dividers are switched off globally first so only the layout enabled below gets them.
            builder.decoration.showDividers = false
            builder.showDividersFor(R.layout.oak_list_item, true)
            addItemDecoration(builder.decoration)
        }
    }

    companion object

}
