/*
 * Hosts the transaction search screen. It binds the view, wires the toolbar search field, the list
 * and the chips to actions sent to the view model, and collects the view model's state and side
 * effects while the view lives. Date and amount picker sheets answer through fragment result
 * listeners, which become DateChanged and AmountTextChanged actions. The binding field is shared
 * with handleStateChange, which checks it on every state. It is cleared in onDestroyView after the
 * expanded toolbar and status bar colour has been replaced with the default one.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setUpNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.accountmanager.account.history.section.TransactionHistoryListener
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchAction
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.TransactionHistorySearchViewModel
import se.belleto.calritix.feature.accountmanager.common.addHeaderDecoration
import se.belleto.calritix.feature.accountmanager.common.addScrollEndListener
import se.belleto.calritix.feature.accountmanager.common.component.SearchViewQueryTextChangeListener
import se.belleto.calritix.feature.accountmanager.databinding.FragmentTransactionHistorySearchBinding
import se.belleto.calritix.paymenttransfer.model.BaseTransaction
import se.belleto.calritix.ui.utils.OakText

class TransactionHistorySearchFragment :
    Fragment(R.layout.fragment_transaction_history_search),
    TransactionHistoryListener,
    NetworkErrorDialogHost {

    /**
     * Kept internal so that handleStateChange can read includePending from the navigation
     * arguments.
     */
    internal val navArgsLazy = navArgs<TransactionHistorySearchFragmentArgs>()
    /**
     * The view model is built with searchViewModelFactory as its factory.
     */
    private val viewModelLazy = viewModels<TransactionHistorySearchViewModel>(factoryProducer = { searchViewModelFactory })
    internal val viewModel: TransactionHistorySearchViewModel by viewModelLazy

    /**
     * Non-null only between onViewCreated and onDestroyView, so every reader must handle null.
     */
    internal var binding: FragmentTransactionHistorySearchBinding? = null
    /**
     * Registered as a property initializer, because activity-result registration must happen
     * before the fragment reaches STARTED.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SearchQueryCallback(this)
    )

    private var pendingReload = false
    /**
     * Called through the listener interface, and it only raises the flag.
     */
    override fun markPendingReload() {
        pendingReload = true
    }

    /**
     * Called by the network error dialog host and forwarded as a retry action.
     */
    override fun onRetry() {
        viewModel.onAction(TransactionHistorySearchAction.NetworkErrorRetryButtonPressed)
    }

    override fun onTransactionSelected(transaction: BaseTransaction) {
        viewModel.onAction(TransactionHistorySearchAction.TransactionSelected(transaction))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val newBinding = FragmentTransactionHistorySearchBinding.bind(view)

        with(newBinding) {
            // setupToolbar runs on the new binding as its receiver, before the field is assigned.
            setupToolbar()

            this@TransactionHistorySearchFragment.binding = newBinding

            // Registered with the view lifecycle as owner so the back handler is removed when
            // the view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onHardwareBack(this@TransactionHistorySearchFragment))

            recyclerView.apply {
                addHeaderDecoration()
                addScrollEndListener { viewModel.onAction(TransactionHistorySearchAction.ScrolledToBottom) }
            }
            chipClearAll.setOnClickListener {
                // The "all" string is handed to the action as it stands, and the view model
                // decides what it clears.
                viewModel.onAction(TransactionHistorySearchAction.AllFilterRemoved("all"))
            }
        }
        // The fragment itself is the adapter's listener, so item taps return through
        // onTransactionSelected.
        val adapter = TransactionHistoryAdapter(this)
        newBinding.recyclerView.adapter = adapter

        // State and side effects are collected in separate coroutines so neither blocks the other,
        // and both stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { it.handleStateChange(adapter, this@TransactionHistorySearchFragment) }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.sideEffect.handleSideEffect(this@TransactionHistorySearchFragment) }

        // The result listeners are set again on each view creation, and a new listener replaces
        // the old one for the same key.
        bindings()
    }

    private fun bindings() {
        // A missing date leaves the filter unchanged; an ISO date such as "2024-03-05" is passed
        // on as "20240305". A malformed string makes LocalDate.parse throw.
        // The date sheet answers with the start ("extraStartDate") and the end ("extraEndDate") of the dates.
        setFragmentResultListener("keyDateSearchResult") { _, bundle ->
            for ((key, dateIsFrom) in listOf("extraStartDate" to true, "extraEndDate" to false)) {
                val date = bundle.getString(key)
                date?.let {
                    val formattedDate = LocalDate.parse(
                        it,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd")
                    ).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                    // dateIsFrom is true for the start date and false for the end date.
                    viewModel.onAction(TransactionHistorySearchAction.DateChanged(formattedDate, dateIsFrom))
                }
            }
        }

        // The amount sheet answers with the lowest ("extraFromAmount") and the highest ("extraToAmount") amount.
        setFragmentResultListener("keyAmountSearchResult") { _, bundle ->
            for ((key, amountIsMax) in listOf("extraFromAmount" to false, "extraToAmount" to true)) {
                // Unlike dates, a missing amount is still sent, as a null text, for each of the
                // two bounds.
                val amountText = bundle.getString(key)
                viewModel.onAction(TransactionHistorySearchAction.AmountTextChanged(amountText, amountIsMax))
            }
        }
    }

    private fun FragmentTransactionHistorySearchBinding.setupToolbar() {
        // The title is an empty OakText, and the navigation icon leads back with navigateUp.
        toolbar.setUpNavigation(text = OakText(), item = { navigateUp() })
        toolbar.inflateMenu(R.menu.search_transaction_menu)

        // The expanded colour goes on both the toolbar and the status bar, and onDestroyView
        // restores the default.
        val color = ContextCompat.getColor(requireContext(), R.color.ptr_toolbar_background_expanded)
        toolbar.setBackgroundColor(color)
        activity?.window?.statusBarColor = color

        val searchItem = toolbar.menu.findItem(R.id.action_search_transaction)
        // The search item is expanded at once, so the search field is open as soon as the screen
        // shows.
        searchItem.expandActionView()
        // The cast is safe, so if the action view is not a SearchView, the hint and the query
        // listener are skipped.
        val searchView = searchItem.actionView as? SearchView
        searchView?.queryHint = context?.getText(R.string.ptr_search_transactions)
        // This creates a second SearchQueryCallback, separate from the one given to
        // resultLauncher.
        searchView?.setOnQueryTextListener(SearchViewQueryTextChangeListener(SearchQueryCallback(this@TransactionHistorySearchFragment)))
    }

    override fun onDestroyView() {
        // The default colours are restored only while a binding exists.
        binding?.let {
            val color = ContextCompat.getColor(requireContext(), R.color.ptr_toolbar_background_default)
            it.toolbar.setBackgroundColor(color)
            activity?.window?.statusBarColor = color
        }

        // The field is cleared before the super call, so anything reading it during teardown sees
        // null.
        binding = null
        super.onDestroyView()
    }
}
