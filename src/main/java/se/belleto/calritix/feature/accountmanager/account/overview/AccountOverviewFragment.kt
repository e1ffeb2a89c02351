/*
 * Shows the account overview as a list with one Groupie section, rebuilt from each state the view
 * model emits while the view is started. Taps, the new account header, pull to refresh and drops
 * from the drag manager all go to the view model. Its effects come back as navigation to an
 * account summary or to a quick transfer. An account id passed in the activity's intent is opened
 * once, after a load has ended. The section lives as long as the fragment, so it is detached from
 * the adapter when the view goes and reused by the next view.
 */
package se.belleto.calritix.feature.accountmanager.account.overview

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.AccountDetailArguments
import se.belleto.calritix.feature.accountmanager.account.overview.drag.DragDropManager
import se.belleto.calritix.feature.accountmanager.account.overview.section.AccountHeaderSection
import se.belleto.calritix.feature.accountmanager.account.overview.section.AccountListSection
import se.belleto.calritix.feature.accountmanager.account.overview.section.SavingsAccountSection
import se.belleto.calritix.feature.accountmanager.account.overview.section.TransactionDisposalAccountSection
import se.belleto.calritix.feature.accountmanager.account.overview.viewmodel.AccountOverviewEffect
import se.belleto.calritix.feature.accountmanager.account.overview.viewmodel.AccountOverviewViewModel
import se.belleto.calritix.feature.accountmanager.model.account.overview.getBalance
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The account overview: the customer's own accounts, the accounts the customer may use and the
 * savings accounts. A row opens the account; dragging an account onto another (or the matching
 * accessibility actions) opens a quick transfer between them.
 */
class AccountOverviewFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to this fragment, so its state survives the view being rebuilt, for example when
     * coming back from an account.
     */
    private val viewModel by viewModels<AccountOverviewViewModel>()
    /**
     * Set only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    /**
     * Kept across views; its groupCount tells onResume whether a state has been shown yet.
     */
    private val accountsSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }
        binding.toolbar.setupToolbar(OakText(R.string.ptr_accounts_title)) { requireActivity().finish() }

        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(accountsSection)
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.isEnabled = true
        // Pull to refresh reloads through the view model, and its spinner is stopped once the
        // state is no longer loading.
        binding.swipeRefresh.setOnRefreshListener { viewModel.load() }

        // The drag manager asks the view model what a drag may transfer, whether a drop target
        // accepts it and what a drop does.
        val dragDropManager = DragDropManager(
            binding.recyclerView,
            quickTransferInfoProvider = viewModel::quickTransferInfo,
            canDropCallback = viewModel::canDrop,
            onDropCallback = viewModel::onDrop,
        )
        // Observes the view's lifecycle rather than the fragment's, since it works on this view's
        // recycler view.
        viewLifecycleOwner.lifecycle.addObserver(dragDropManager)

        viewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                binding.loadingIndicator.isVisible = state.loading && !binding.swipeRefresh.isRefreshing
                if (!state.loading) binding.swipeRefresh.isRefreshing = false
                // The whole list is rebuilt from each state: the header, an error item only when
                // hasError is set, then the own, disposal and savings accounts. The section works
                // out which rows changed.
                accountsSection.update(
                    listOfNotNull(
                        AccountHeaderSection(::openNewAccount),
                        if (state.hasError) OakInformationAreaItem(null, OakText(R.string.ptr_accounts_error_message)) else null,
                        AccountListSection(state.transactionAccounts, AccountType.PRIVATE, viewModel::onAccountClick),
                        TransactionDisposalAccountSection(state.disposalAccounts, viewModel::onAccountClick),
                        SavingsAccountSection(state.savingsAccounts, viewModel::onAccountClick),
                    )
                )
                // An account picked on another screen (the start page) opens once the accounts are here.
                val accountId = requireActivity().intent.getStringExtra(AccountManagerNavigation.EXTRA_ACCOUNT_ID)
                // Waiting until loading has ended means the accounts are present. The extra is
                // removed first, so later states or a return to this screen do not open it again,
                // even when no account matches.
                if (accountId != null && !state.loading) {
                    requireActivity().intent.removeExtra(AccountManagerNavigation.EXTRA_ACCOUNT_ID)
                    // Own accounts are searched first, then disposal accounts, then savings
                    // accounts; the first match opens with the type of its list.
                    listOf(
                        state.transactionAccounts to AccountType.PRIVATE,
                        state.disposalAccounts to AccountType.TRANSACTION_DISPOSAL,
                        state.savingsAccounts to AccountType.SAVINGS,
                    ).firstNotNullOfOrNull { (accounts, type) -> accounts.find { it.id == accountId }?.let { it to type } }
                        ?.let { (account, type) -> viewModel.onAccountClick(account, type) }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Effects are read only while the view is started, so navigation does not run on a stopped
        // screen.
        viewModel.effects.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { effect ->
                when (effect) {
                    is AccountOverviewEffect.NavigateToAccount -> navigateSafely(
                        AccountOverviewFragmentDirections.ToAccountSummaryFragment(
                            AccountDetailArguments(
                                identifier = effect.account.id,
                                displayName = effect.account.name,
                                displayBalance = effect.account.getBalance(),
                                accountType = effect.type,
                            )
                        )
                    )
                    is AccountOverviewEffect.NavigateToQuickTransfer -> navigateSafely(
                        AccountOverviewFragmentDirections.ToQuickTransferFormFragment(effect.fromAccount, effect.toAccount)
                    )
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** Opening a new account starts with the savings accounts the bank offers. */
    private fun openNewAccount() {
        startActivity(AccountManagerNavigation.createOpenSavingsAccountsIntent(requireContext()))
    }

    /**
     * Skips the reload before any state has been shown, so only returning to the screen loads
     * again.
     */
    override fun onResume() {
        super.onResume()
        // Balances change with transfers made from here or elsewhere.
        if (accountsSection.groupCount > 0) viewModel.load()
    }

    override fun onDestroyView() {
        (binding?.recyclerView?.adapter as? GroupAdapter<*>)?.remove(accountsSection)
        super.onDestroyView()
        // Cleared after super; the view's binding must not be used from here on.
        binding = null
    }
}
