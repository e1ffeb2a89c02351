/*
 * Renders each page of an account's summary as a RecyclerView. The base page attaches its adapter
 * when the view is made and drops the view reference when the view goes. It reaches the summary
 * view model and the shared view model through the parent fragment, so every page sees the same
 * instances. The information page redraws from the summary state once it has data. The
 * future-payments page lists pending payments from this account. The transactions page waits for
 * the transactions link before creating its search view model, then feeds results to its adapter
 * and tells the shared state whether search should show.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.accountmanager.account.history.section.AccountBalanceSection
import se.belleto.calritix.feature.accountmanager.account.history.section.AccountInfoSection
import se.belleto.calritix.feature.accountmanager.account.history.section.SavingsProgressSection
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionData
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionHistoryListener
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.Action
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AccountSummaryViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SharedAccountData
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SharedViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchAction
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchViewModel
import se.belleto.calritix.feature.accountmanager.common.addScrollEndListener
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.FuturePaymentListViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** A page of an account's summary: it shares the summary's view models, made from the page's arguments. */
abstract class AccountSummaryPageFragment : Fragment(R.layout.fragment_account_summary_page), AccountViewPagerFragment {

    /**
     * Owned by the parent fragment, so all pages share one instance; the factory, built from this
     * page's arguments, is used only when that instance does not exist yet.
     */
    protected val accountViewModel by viewModels<AccountSummaryViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { AccountSummaryViewModel.Factory(AccountSummaryFragmentArgs.fromBundle(requireArguments())) },
    )
    /**
     * Also owned by the parent; it carries state between the pages and the summary, such as the
     * refresh flag and search visibility.
     */
    protected val sharedViewModel by viewModels<SharedViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Kept across view recreations; each adapter from createAdapter re-adds this same section, so
     * its last contents show again.
     */
    protected val section = Section()
    protected var recyclerView: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page layout's root view must itself be the RecyclerView, or this cast fails.
        recyclerView = (view as RecyclerView).also { it.adapter = createAdapter() }
    }

    protected open fun createAdapter(): RecyclerView.Adapter<*> = GroupAdapter<GroupieViewHolder>().apply { add(section) }

    /** Up at the top of the page shows the summary's head, down folds it away. */
    override fun onDPadEvent(keyCode: Int): Boolean? = when (keyCode) {
        // True only when the list is already at its top and cannot scroll further up; with no view
        // this is false.
        KeyEvent.KEYCODE_DPAD_UP -> recyclerView?.canScrollVertically(-1) == false
        KeyEvent.KEYCODE_DPAD_DOWN -> false
        else -> null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no view after its view is destroyed; later calls through
        // recyclerView?. then do nothing.
        recyclerView = null
    }
}

/** The account's details: its savings goal, balances, interest and numbers, each number copied by a tap. */
class AccountInformationPageFragment : AccountSummaryPageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected only while the view is at least STARTED, and states from before the bank's
        // answer (hasData false) are skipped.
        accountViewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                if (!state.hasData) return@onEach
                // The goal comes from the arguments or from the bank's answer; with no goal,
                // listOfNotNull drops the progress section.
                val goal = accountViewModel.savingsGoal
                section.update(
                    listOfNotNull<Group>(
                        goal?.let {
                            // The group id derives from the goal's id, so the same goal keeps the
                            // same id across updates.
                            SavingsProgressSection(it.id.hashCode().toLong()).apply {
                                context = requireContext()
                                goalAmount = it.goalAmount
                                // The account's balance from the bank is the goal's current
                                // amount; it is null until the bank's account has arrived.
                                currentAmount = accountViewModel.account?.balance
                            }
                        },
                        AccountBalanceSection(state.accountInformation?.account, state.accountDetailAmounts),
                        AccountInfoSection(
                            requireContext(),
                            state.accountInformation,
                            state.conditions,
                            state.productId,
                            childFragmentManager,
                            ::copy,
                        ),
                    )
                )
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** A value is copied; without one, the sheet of the account's numbers to copy opens. */
    private fun copy(value: Any?) {
        if (value == null) {
            accountViewModel.onAction(Action.OnAccountDetailsLongClick)
        } else {
            // The value's toString is put on the clipboard as unlabelled plain text; if no
            // ClipboardManager is found, nothing is copied.
            requireContext().getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(null, value.toString()))
        }
    }
}

/** The payments and transfers registered from the account, not yet made. */
class AccountFuturePaymentsPageFragment : AccountSummaryPageFragment() {

    /**
     * Scoped to this page rather than the parent, so it is not shared with the other pages.
     */
    private val futurePayments by viewModels<FuturePaymentListViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission replaces the whole section; payments from other accounts are dropped by
        // comparing fromAccountId with the summary's identifier.
        futurePayments.payments.observe(viewLifecycleOwner) { payments ->
            val own = payments.filter { it.fromAccountId == accountViewModel.accountArgs.identifier }
            section.update(
                if (own.isEmpty()) {
                    // With no matching payment, one information row says there are none.
                    listOf(OakInformationAreaItem(null, OakText(R.string.ptr_account_summary_no_future_payments)))
                } else {
                    // Each payment becomes a row (recipient, due date, amount) followed by a
                    // divider; tapping any row sends the same OnFuturePaymentClick, whichever
                    // payment it shows.
                    own.flatMap { payment ->
                        listOf(
                            OakListItem(
                                firstLineConfig = MaxTextConfig(OakText(payment.recipientName)),
                                secondLineConfig = MaxTextConfig(OakText(payment.dueDate)),
                                rightValueConfig = ValueConfig(OakText(payment.amount)),
                                onItemClick = { accountViewModel.onAction(Action.OnFuturePaymentClick) },
                            ),
                            OakFullBleedDividerItem(),
                        )
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so payments added or removed elsewhere show when the page
        // returns.
        futurePayments.load()
    }
}

/**
 * The account's transactions, page by page as the list is scrolled; a row opens the transaction's
 * details. The summary may search them once there are some.
 */
class AccountTransactionsPageFragment : AccountSummaryPageFragment(), TransactionHistoryListener, NetworkErrorDialogHost {

    private val adapter = TransactionHistoryAdapter(this)
    /**
     * Null until the transactions link has arrived; selections and retries before then are
     * ignored.
     */
    private var transactions: TransactionHistorySearchViewModel? = null

    override fun createAdapter(): RecyclerView.Adapter<*> = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the summary has data and a transactions link, so nothing below runs
            // for an account without one.
            val summary = accountViewModel.state.filter { it.hasData && it.transactionsLink != null }.first()
            val account = accountViewModel.account
            // An account without a holder name counts as the customer's own.
            sharedViewModel.accountData = SharedAccountData(account, isOwnAccount = account?.holderName == null)
            sharedViewModel.linkFlow.value = summary.transactionsLink
            // The non-null assertion holds because of the filter above; isOwnAccount and
            // includePending keep their defaults of true.
            val args = TransactionHistorySearchFragmentArgs(summary.transactionsLink!!, account)
            // Scoped to this fragment and keyed by class, so a later view creation gets the
            // existing view model and the factory is used only once.
            val viewModel = ViewModelProvider(this@AccountTransactionsPageFragment, TransactionHistorySearchViewModel.Factory(args))
                .get(TransactionHistorySearchViewModel::class.java)
            transactions = viewModel
            // Reaching the end of the list asks for the next page of transactions.
            recyclerView?.addScrollEndListener { viewModel.onAction(TransactionHistorySearchAction.ScrolledToBottom) }
            // These are child coroutines, so side effects and refresh requests are handled
            // alongside the state collection below, which never finishes.
            launch { viewModel.sideEffect.handleSideEffect(this@AccountTransactionsPageFragment) }
            launch {
                sharedViewModel.state.filter { it.shouldRefreshTransactionList }.collect {
                    // The flag is cleared before retrying, so one request causes exactly one
                    // reload.
                    sharedViewModel.mutableState.value = it.copy(shouldRefreshTransactionList = false)
                    viewModel.onAction(TransactionHistorySearchAction.NetworkErrorRetryButtonPressed)
                }
            }
            // Loading states are skipped, so the list and search visibility change only on
            // finished results.
            viewModel.state.collect { state ->
                if (state.isLoading) return@collect
                sharedViewModel.mutableState.value =
                    sharedViewModel.state.value.copy(searchVisible = state.transactions.isNotEmpty())
                // Rows are built on a background thread; updateTransaction switches back to the
                // main thread to apply them.
                launch(Dispatchers.Default) {
                    adapter.updateTransaction(TransactionData(state.transactions, state.sectionMap))
                }
            }
        }
    }

    override fun onTransactionSelected(transaction: BaseTransaction) {
        transactions?.onAction(TransactionHistorySearchAction.TransactionSelected(transaction))
    }

    /**
     * Raises the shared flag; the collector started in onViewCreated clears it and reloads.
     */
    override fun markPendingReload() {
        sharedViewModel.mutableState.value = sharedViewModel.state.value.copy(shouldRefreshTransactionList = true)
    }

    override fun onRetry() {
        transactions?.onAction(TransactionHistorySearchAction.NetworkErrorRetryButtonPressed)
    }
}
