/*
 * Shows the account-choice step of ordering a card as one list: a step title, a subheader, a
 * picker section and cancel/continue buttons. It uses two view models: one for card data scoped to
 * the host activity, and one for account selection scoped to a navigation graph. While the view is
 * started, the account-selection UI state is collected by SelectAccountStateCollector, which
 * rewrites the picker section. Tapping the picker opens the account picker, and continue moves on
 * only when the selected account validates. The binding lives from onViewCreated to onDestroyView,
 * so setLoadingVisible only has an effect in between.
 */
package se.belleto.calritix.cards.ordernewcard

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.setupAccessibility
import se.belleto.calritix.cards.extensions.onBackPressed
import se.belleto.calritix.cards.ordernewcard.accountselection.AccountSelectionViewModel
import se.belleto.calritix.cards.ordernewcard.section.SelectedAccountSection
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class SelectAccountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Scoped to the host activity, so every fragment in that activity gets the same instance.
     */
    private val cardViewModel by activityViewModels<CardApplicationViewModel>()
    /**
     * Scoped to nav_graph_account_selection, so it is shared by the destinations in that graph and
     * kept while the graph is on the back stack.
     */
    private val accountSelectionViewModel by navGraphViewModels<AccountSelectionViewModel>(R.id.nav_graph_account_selection)

    /**
     * Does nothing while binding is null, that is, before the view is created or after it is
     * destroyed.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val args by navArgs<SelectAccountFragmentArgs>()

    /**
     * Public so SelectAccountStateCollector can replace its rows and reuse its onClick, which
     * opens the account picker.
     */
    val selectedAccountSection = SelectedAccountSection(::navigateToAccountPickerFragment)

    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    // Leaves the whole flow when an account was already known, otherwise goes one step back
    fun navigateUp() {
        val bankAccounts = accountSelectionViewModel.bankAccounts.value
        if (bankAccounts != null) {
            // The application in the shared card view model is cancelled before the activity is
            // finished.
            cardViewModel.cancelApplication()
            activity?.finish()
        }
            else
        NavHostFragment.findNavController(this).navigateUp()
    }

    private fun navigateToAccountPickerFragment() {
        navigate(ActionOnlyNavDirections(R.id.toPickAccountFragment))
    }

    private fun navigateFurtherIfValidAccount() {
        // When validation returns false the fragment stays on this screen.
        if (accountSelectionViewModel.validateSelectedAccount()) {
            // The concept name received in this fragment's arguments is passed on unchanged to the
            // verification screen.
            navigate(SelectAccountFragmentDirections.toVerifyNewDebitCardOrderFragment(args.conceptName))
        }
    }

    private fun setupObserver() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again with a new
            // collector when it returns, so each emission rewrites the picker section.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                accountSelectionViewModel.uiState.collect(SelectAccountStateCollector(this@SelectAccountFragment))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The system back press uses the same navigateUp as the toolbar and the cancel button.
        onBackPressed(activity, viewLifecycleOwner, ::navigateUp)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = binding.recyclerView
        binding.toolbar.setupToolbar(OakText(R.string.card_order_a_card)) { navigateUp() }

        val adapter = GroupAdapter<GroupieViewHolder>()

        // The intent's firstStep is an offset added to one. For example, firstStep 2 shows step 3,
        // and a missing extra shows step 1.
        val step = 1 + (activity?.intent?.getIntExtra("firstStep", 0) ?: 0)
        // Without a totalSteps extra, the title counts three steps.
        val totalSteps = activity?.intent?.getIntExtra("totalSteps", 3) ?: 3

        adapter.run {
            add(OakPageTitleStepsItem(step = step, maxStep = totalSteps, titleText = OakText(R.string.card_connect_to_account)))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(
                OakSubHeaderItem(
                    OakText(R.string.card_connect_to_which_account)
                )
            )
            // The section starts empty here and gets its row from the collector.
            add(selectedAccountSection)
            add(OakSpaceItem(OakSpacingSize.TRIPLE))
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.generic_cancel),
                        onClick = ::navigateUp
                    ),
                    secondaryButton = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        onClick = ::navigateFurtherIfValidAccount
                    )
                )
            )
        }

        recyclerView.adapter = adapter

        bindContent(
            lifecycleOwner = viewLifecycleOwner,
            section = adapter,
            viewModel = accountSelectionViewModel,
            fragmentManager = parentFragmentManager
        )

        setupAccessibility(this, accountSelectionViewModel, recyclerView)

        // The binding is stored only after setup, so setLoadingVisible has an effect only from
        // this point.
        this@SelectAccountFragment.binding = binding

        setupObserver()

        // An account id already held by the card view model is preselected. A null id leaves the
        // selection as it is.
        cardViewModel.selectedAccountId()?.run {
            accountSelectionViewModel.selectAccount(this)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view and turns setLoadingVisible into a
        // no-op.
        binding = null
    }

}
