/*
 * Offers a list of accounts as a picker page and reports the choice through an activity-scoped
 * view model rather than a navigation result. The list comes from navigation arguments, and each
 * account becomes a clickable list item. A click stores that account's number and pops the page.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.SharedChooseAccountViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.uimodel.toListItem
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

/**
 * Lists the accounts passed in the navigation arguments; choosing one hands it to the payment step
 * ([SharedChooseAccountViewModel]) and pops this page off the back stack.
 */
class AccountPickerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling) {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    private val navArgs: AccountPickerFragmentArgs by navArgs()

    /**
     * Scoped to the activity, so the value written here is still held after this fragment is
     * popped and is reachable from other fragments of the same activity.
     */
    private val chooseAccountViewModel: SharedChooseAccountViewModel by activityViewModels()

    override fun onPause() {
        // Lifecycle overrides pass this fragment and a fixed code to InstrumentationCallbacks
        // before the superclass call: start 0, stop 1, pause 2, resume 3.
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
            title = OakText(R.string.sni_insurance_sign_up_select_account),
            infoIcon = { findNavController().callUs() }
        )

        // A new adapter is built each time the view is created, so no adapter reference is kept or
        // cleared on destroy.
        b.recyclerView.run {
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                addAll(navArgs.accounts.map {
                    // The payment step takes the account from the shared view model when it is shown again.
                    it.toListItem {
                        // Only the account number is stored. It is written before popping, so the
                        // value is in place when the back stack moves.
                        chooseAccountViewModel.accountNumber = it.accountNumber
                        findNavController().popBackStack()
                    }
                })
            }

            // Dividers are only drawn for plain list items
            val builder = OakItemDecoration.Builder(requireContext())
            builder.showDefaultDecoration(false)
            builder.addLayout(R.layout.oak_list_item)
            addItemDecoration(builder.decoration)
        }
    }

    companion object

}
