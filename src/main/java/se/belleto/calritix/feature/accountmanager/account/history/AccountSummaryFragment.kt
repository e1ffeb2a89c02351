/*
 * Shows one account's summary screen: a header with balance, holder and account number and name, a
 * tab bar with a ViewPager2 of pages, a floating action button and a toolbar menu whose items
 * depend on the account. Clicks become Action objects sent to AccountSummaryViewModel. Its state
 * flow redraws the views and its effect flow opens other screens, mostly through resultLauncher,
 * so a RESULT_OK coming back triggers refreshSummary. SharedViewModel carries search visibility
 * and a transaction-list refresh flag between this fragment and its pages. The view binding exists
 * only between onViewCreated and onDestroyView, so every helper reads it through a null check and
 * does nothing outside that window.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_TAB
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.CurrencyCode
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsGoalNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.getAdvisoryIntent
import se.belleto.calritix.core.navigation.mainNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentEntryPoint
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.accountname.AccountNameDetailsArgs
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.accountmanager.accessibility.DPadEventListener
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AccountSummaryViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.Action
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AttentionMessageType
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.Effect
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SharedState
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SharedViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.State
import se.belleto.calritix.feature.accountmanager.common.errorText
import se.belleto.calritix.feature.accountmanager.common.showAlertDialog
import se.belleto.calritix.feature.accountmanager.common.showConfirmDialog
import se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountInformation
import se.belleto.calritix.feature.accountmanager.model.account.history.AvailableAmount
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.lib.payment.account.Refresh
import se.belleto.calritix.lib.payment.account.RefreshLifecycleObserver
import se.belleto.calritix.lib.startpagesection.MainPageEvent
import se.belleto.calritix.lib.startpagesection.MainPageEvents
import se.belleto.calritix.lib.startpagesession.StartPageSession
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.highlight.OakHighlightArea
import se.belleto.calritix.ui.utils.OakText

/**
 * Hosts the account pages and passes itself to the pager adapter as AccountSummaryInformation. As
 * NetworkErrorDialogHost it receives the cancel and retry choices of the network error dialog, and
 * as DPadEventListener it receives key codes, which it either handles or forwards to the visible
 * page.
 */
class AccountSummaryFragment :
    Fragment(R.layout.fragment_account_summary),
    AccountSummaryInformation,
    NetworkErrorDialogHost,
    DPadEventListener {

    /**
     * Navigation arguments for this screen. They feed the view model factory, the pager adapter
     * and the fallback display name in the header.
     */
    private val navArgs by navArgs<AccountSummaryFragmentArgs>()

    /**
     * The factory receives navArgs, so the view model is built with this screen's arguments. The
     * lazy delegate means navArgs is first read on first use, not at construction.
     */
    private val accountViewModel by viewModels<AccountSummaryViewModel>(factoryProducer = {
        AccountSummaryViewModel.Factory(navArgs)
    })
    /**
     * Scoped to this fragment. The pager pages can share it to exchange search visibility, the
     * refresh flag, account data and links.
     */
    private val sharedViewModel by viewModels<SharedViewModel>()

    /**
     * Non-null only while the view exists. It is assigned in onViewCreated and cleared in
     * onDestroyView.
     */
    private var binding: FragmentAccountSummaryBinding? = null
    /**
     * Written only by the state collector from aemFabNewPaymentEnabled and read by updateFabState.
     * Until the first state with data arrives it stays false, so the FAB stays hidden.
     */
    private var fabEnabled = false

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, which the Activity Result API requires. Every screen launched through it reports
     * back to onResultLaunched.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this::onResultLaunched)

    /**
     * Called from the network error dialog when the user cancels. It forwards the choice to the
     * view model.
     */
    override fun cancelApi() {
        accountViewModel.onAction(Action.CancelAPI)
    }

    /**
     * Called from the network error dialog when the user retries. The view model repeats the
     * request.
     */
    override fun retryApi() {
        accountViewModel.onAction(Action.RetryAPI)
    }

    /**
     * Refreshes everything that shows this account. It reloads the summary, tells the transaction
     * list to reload, and marks the account overview and start page balances as stale.
     */
    fun refreshSummary() {
        accountViewModel.onAction(Action.RefreshSummaryView)
        val sharedState = sharedViewModel.mutableState
        // The new SharedState keeps the current searchVisible and only raises
        // shouldRefreshTransactionList, so a refresh does not hide or show the search menu item.
        sharedState.update {
            SharedState(
                searchVisible = sharedState.value.searchVisible,
                shouldRefreshTransactionList = true
            )
        }
        // Announces a refresh for the account overview screen to whoever listens on Refresh.
        Refresh.publishRefresh(screen = Refresh.Screen.ACCOUNT_OVERVIEW)
        // The start page is refreshed in one of two ways depending on the navigation config. With
        // the new navigation a START_DIRTY event is sent; otherwise the start page session reloads
        // its balances.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            MainPageEvents.send(MainPageEvent.START_DIRTY)
        } else {
            StartPageSession.refreshBalances()
        }
    }

    private fun setLoadingVisible(loadingVisible: Boolean) {
        binding?.run {
            loadingIndicator.isVisible = loadingVisible
        }
    }

    /**
     * Replaces all error banners with one ERROR banner per error. The container is made visible
     * only when the list is non-empty. An empty list removes the banners but leaves the
     * container's visibility unchanged.
     */
    private fun showErrors(errors: List<GeneralError>) {
        binding?.run {
            accountSummaryErrorViewContainer.removeAllViews()
            if (errors.isNotEmpty()) {
                accountSummaryErrorViewContainer.visibility = View.VISIBLE
            }
            errors.forEach { error ->
                accountSummaryErrorViewContainer.addView(
                    OakBanner(requireContext()).apply {
                        setBannerType(OakBanner.OakBannerType.ERROR)
                        setMessageText(errorText(error))
                    }
                )
            }
        }
    }

    /**
     * Sets the FAB's visibility and label from the selected tab, fabEnabled and whether savings
     * goal actions are allowed. For example, with goal actions allowed and a non-history tab
     * selected, the FAB shows if fabEnabled and reads as quick save. With goal actions not
     * allowed, the same tab hides the FAB. Tab positions are compared with AccountSummaryTabs
     * ordinals, so tab order must match the enum order.
     */
    private fun updateFabState() = binding?.let { binding ->
        with(binding) {
            if (accountViewModel.isSavingsGoalActionAllowed()) {
                fabNewPayment.isVisible = fabEnabled
                if (tabAccountSummary.selectedTabPosition == AccountSummaryTabs.ACCOUNT_HISTORY.ordinal) {
                    fabNewPayment.setText(
                        CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_new_transaction)
                    )
                } else {
                    fabNewPayment.setText(R.string.savings_goal_details_quick_save)
                }
            } else {
                fabNewPayment.isVisible =
                    tabAccountSummary.selectedTabPosition == AccountSummaryTabs.ACCOUNT_HISTORY.ordinal && fabEnabled
                fabNewPayment.setText(
                    CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_new_transaction)
                )
            }
        }
    }

    /**
     * Result callback for every launch through resultLauncher. Only RESULT_OK reloads the screen.
     */
    private fun onResultLaunched(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            refreshSummary()
        } else {
            //disabling loading for other results than RESULT_OK
            accountViewModel.onAction(Action.DisableLoadingVisible)
        }
    }

    override fun onDPadEvent(keyCode: Int) {
        // Moving DOWN or TAB from a focused last tab sends the focus to the FAB
        val binding = binding
        // Becomes true only when focus moves to the FAB. In that case the key is consumed and not
        // forwarded to the page.
        var keepFabFocus = false
        if (keyCode == KEYCODE_DPAD_DOWN || keyCode == KEYCODE_TAB) {
            binding?.run {
                val fab = fabNewPayment
                val tabSelected = tabAccountSummary
                // The last tab is treated as the one next to the FAB. With two tabs the index is
                // 1; with no tabs it is -1 and the check below fails. Only the tab's custom view
                // is tested for focus, so a tab without a custom view never hands focus to the
                // FAB.
                val transactionTabIndex = tabSelected.tabCount - 1
                if (transactionTabIndex >= 0 && fab.isVisible && tabSelected.getTabAt(transactionTabIndex)?.customView?.isFocused == true) {
                    keepFabFocus = true
                }
                if (keepFabFocus) {
                    // Posting queues the focus request on the UI thread, so it runs after the key
                    // event now being handled.
                    fab.post {
                        fab.requestFocus()
                    }
                }
            }
        }

        // Forward event to view pager
        if (!keepFabFocus) {
            // ViewPager2 tags its page fragments with "f" followed by the item id
            val tag = "f${binding?.tabViewPager?.currentItem}"
            val fragment = childFragmentManager.findFragmentByTag(tag)
            val viewPagerFragment = fragment as? AccountViewPagerFragment
            // The page returns a Boolean, or null when it has nothing to report. A non-null value
            // expands (true) or collapses (false) the app bar with animation.
            viewPagerFragment?.onDPadEvent(keyCode)?.let { expand ->
                binding?.appBarLayout?.setExpanded(expand, true)
            }
        }
    }

    /**
     * Dropping the binding stops the fragment from holding views after they are destroyed.
     * Collectors still running then find binding null and skip their work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the binding from the inflated view. Toolbar, menu and FAB listeners are wired on
        // the local value before it is published to the field.
        val binding = FragmentAccountSummaryBinding.bind(view)
        // The toolbar's navigation action finishes the whole activity, not just this fragment.
        binding.toolbar.setupToolbar(OakText(R.string.ptr_account_summary_page_title)) { requireActivity().finish() }
        binding.toolbar.inflateMenu(R.menu.account_history_popupmenu)
        // Future payments is handled here by jumping the pager to that tab without smooth
        // scrolling. The other items only forward an Action. Each known item returns true to mark
        // the click as handled; unknown items return false.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_future_payment_transfers -> {
                    binding.tabViewPager.setCurrentItem(AccountSummaryTabs.ACCOUNT_FUTURE_PAYMENT.ordinal, false)
                    true
                }
                R.id.menu_search_transactions -> {
                    accountViewModel.onAction(Action.OnSearchTransactionClick)
                    true
                }
                R.id.menu_change_account_name -> {
                    accountViewModel.onAction(Action.OnChangeAccountNameClick)
                    true
                }
                R.id.menu_create_savings_goal -> {
                    accountViewModel.onAction(Action.OnCreateSavingsGoalClick)
                    true
                }
                R.id.menu_remove_savings_goal -> {
                    accountViewModel.onAction(Action.OnDeleteSavingsGoalClick)
                    true
                }
                R.id.menu_change_savings_goal -> {
                    accountViewModel.onAction(Action.OnChangeSavingsGoalClick)
                    true
                }
                R.id.menu_quick_balance -> {
                    accountViewModel.onAction(Action.OnSetQuickBalanceClick)
                    true
                }
                else -> false
            }
        }
        // The false argument is passed through to the view model with the new payment action.
        binding.fabNewPayment.setOnClickListener {
            accountViewModel.onAction(Action.OnCreateNewPaymentClick(false))
        }
        // Screen readers move from the tab bar to the FAB. setupUI sets the reverse link as well.
        binding.fabNewPayment.accessibilityTraversalAfter = binding.tabAccountSummary.id

        // The field is set before setupUI and the collectors start, because they read this.binding
        // rather than the local value.
        this.binding = binding
        setupUI(binding)

        // Effects and state are collected in the view lifecycle scope, so collection stops when
        // the view is destroyed. Unlike the shared state below, they are not paused while the
        // fragment is stopped.
        viewLifecycleOwner.lifecycleScope.launch { accountViewModel.effect.collect(AccountDetailEffectCollector()) }
        viewLifecycleOwner.lifecycleScope.launch { accountViewModel.state.collect(AccountDetailStateCollector()) }

        // Shared state is collected only while the fragment's lifecycle is at least STARTED.
        sharedViewModel.state
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach(::collectSharedState)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        // Hands refreshSummary to a RefreshLifecycleObserver for the TRANSACTIONS screen, tied to
        // the view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(RefreshLifecycleObserver(Refresh.Screen.TRANSACTIONS, this::refreshSummary))

        // Fragment results under these keys come from the savings goal dialogs. The change key
        // matches the request key passed to showAlertDialog in the effect collector. Both
        // listeners ignore the result bundle.
        setFragmentResultListener("deleteSavingGoalDialog") { _, _ ->
            accountViewModel.onAction(Action.OnDeleteSavingsGoal)
        }
        setFragmentResultListener("changeSavingGoalDialog") { _, _ ->
            accountViewModel.onAction(Action.OnChangeSavingsGoal(adult = true))
        }
    }

    /**
     * Shows or hides the search menu item from shared state. Nothing happens if the view or the
     * menu item is missing.
     */
    private fun collectSharedState(state: SharedState) {
        binding?.toolbar?.menu
            ?.findItem(R.id.menu_search_transactions)
            ?.isVisible = state.searchVisible
    }

    /**
     * Connects the pager, the tab bar and accessibility order. It must run after the binding is
     * built and before state arrives, since updateFabState reads the tab selection.
     */
    private fun setupUI(binding: FragmentAccountSummaryBinding) {
        // The adapter gets the child fragment manager and the fragment lifecycle to host its
        // pages. It also gets the arguments and this fragment as AccountSummaryInformation.
        binding.tabViewPager.adapter =
            AccountSummaryPagerAdapter(
                childFragmentManager,
                lifecycle,
                navArgs,
                this
            )
        binding.tabAccountSummary.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Each tab change recomputes the FAB, because its visibility and text depend on the
            // selected tab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateFabState()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Not needed
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Not needed
            }
        })

        // Tab titles come from AccountSummaryTabs by position, so the adapter's item count must
        // not exceed the number of enum values, or indexing values() throws.
        TabLayoutMediator(
            binding.tabAccountSummary,
            binding.tabViewPager
        ) { tab, position ->
            tab.text = getString(AccountSummaryTabs.values()[position].titleRes)
        }.attach()

        val fabId = binding.fabNewPayment.id
        // Posted so the reverse traversal link is set on a later pass of the UI thread, after the
        // setup above has run.
        binding.tabAccountSummary.post {
            binding.tabAccountSummary.accessibilityTraversalBefore = fabId
        }
    }

    /**
     * Fills the header from account data, falling back to available amount data. It also makes a
     * long press on the header send OnAccountDetailsLongClick.
     */
    private fun bindAccountSummaryHeader(
        highlightArea: OakHighlightArea,
        accountInformation: AccountInformation?,
        availableAmount: AvailableAmount?
    ) {
        highlightArea.isVisible = true
        // Only an Account instance supplies balance, currency and holder name. Other types fall
        // back to availableAmount for the amount and currency.
        val account = accountInformation?.account as? Account
        val balance = account?.balance ?: availableAmount?.amount
        var currency = account?.currency ?: availableAmount?.currencyCode
        // The SEK code is replaced with the generic_kr string. For example, balance 1500 with
        // currency SEK shows 1500 followed by that string, while EUR stays as the code, giving
        // "1500 EUR".
        if (currency == CurrencyCode.SEK.code) {
            currency = getString(R.string.generic_kr)
        }
        // With no balance from either source the title shows an em dash.
        highlightArea.setTitleText(balance?.let { "$it $currency" } ?: "\u2014")
        account?.holderName?.let { holderName ->
            highlightArea.setExplanationCopy(getString(R.string.accounts_overview_account_holder, holderName))
        }
        highlightArea.setLeftValue(accountInformation?.account?.fullyFormattedNumber ?: "")
        highlightArea.setOnLongClickListener {
            accountViewModel.onAction(Action.OnAccountDetailsLongClick)
            true
        }
        highlightArea.setDetailTitle(OakText(R.string.ptr_account_name_label))
        val name = accountInformation?.account?.name ?: ""
        // An empty or missing account name falls back to the display name from the navigation
        // arguments.
        highlightArea.setDetailValue(OakText(if (name.isEmpty()) navArgs.account.displayName else name))
    }

    /**
     * Redraws the screen for each State. Loading is always applied. A state with data fills the
     * header, tabs, FAB and menu. A state with only errors hides the content behind banners. A
     * state with neither leaves the content as it was. The attention message is handled in every
     * case.
     */
    internal inner class AccountDetailStateCollector : FlowCollector<State> {

        override suspend fun emit(value: State) {
            binding?.apply {
                with(value) {
                    setLoadingVisible(loadingVisible)

                    val inMemoryErrors = errors
                    when {
                        hasData -> {
                            // fabEnabled is set before updateFabState below, which reads it.
                            fabEnabled = aemFabNewPaymentEnabled

                            val accountHistoryAmounts = accountDetailAmounts
                            val balance = accountHistoryAmounts?.availableAmount
                            bindAccountSummaryHeader(accountHighlightArea, accountInformation, balance)

                            tabAccountSummary.isVisible = true
                            tabViewPager.isVisible = true

                            updateFabState()

                            // Menu items are shown according to the view model's current data.
                            // Each item is looked up safely, so a missing item is skipped.
                            binding?.toolbar?.menu?.let {
                                it.findItem(R.id.menu_change_account_name)
                                    ?.isVisible =
                                    accountViewModel.accountNameDetails?.links?.setAccountNameLink != null
                                it.findItem(R.id.menu_create_savings_goal)?.let { item ->
                                    val model = accountViewModel
                                    val savingsGoalsEnabled = AppConfigStore.getInstance().isSavingsGoalEnabled()
                                    val accountType = model.accountArgs.accountType
                                    val isSavingsAccount =
                                        accountType == AccountType.SAVINGS || accountType == AccountType.TDE_SAVINGS
                                    val hasSavingsGoal = model.savingsGoal != null
                                    val hasCoordinationNumberLink = TdeLinkProvider.hasLink("ProfileCoordinationNumber")
                                    // Creating a goal needs all five conditions. Savings goals
                                    // must be enabled in the app config, and the account must be
                                    // SAVINGS or TDE_SAVINGS with no existing goal. Both the
                                    // savings goal and coordination number links must also be
                                    // present.
                                    item.isVisible = savingsGoalsEnabled && isSavingsAccount && !hasSavingsGoal &&
                                        TdeLinkProvider.hasLink("SavingsgoalBaseinfo") && hasCoordinationNumberLink
                                }
                                it.findItem(R.id.menu_change_savings_goal)
                                    ?.isVisible = accountViewModel.isSavingsGoalActionAllowed()
                                it.findItem(R.id.menu_remove_savings_goal)
                                    ?.isVisible = accountViewModel.isSavingsGoalActionAllowed()
                                it.findItem(R.id.menu_quick_balance)
                                    ?.isVisible = accountViewModel.account?.quickBalance != null
                                it.findItem(R.id.menu_future_payment_transfers)
                                    ?.isVisible = true
                                it.findItem(R.id.menu_future_payment_transfers)
                                    ?.title =
                                    getString(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_upcoming_label))
                            }
                            // Errors can come with data. They are then shown as banners above the
                            // content.
                            if (inMemoryErrors != null) {
                                showErrors(inMemoryErrors)
                            }
                        }
                        // Reached only when there is no data. The banners replace the header,
                        // tabs, pager and FAB, which are all hidden.
                        inMemoryErrors != null -> {
                            binding?.let { bindingExists ->
                                showErrors(inMemoryErrors)
                                bindingExists.let {
                                    it.accountHighlightArea.isVisible = false
                                    it.tabAccountSummary.isVisible = false
                                    it.tabViewPager.isVisible = false
                                    it.fabNewPayment.isVisible = false
                                }
                            }
                        }
                    }
                    // The attention message is hidden for NONE and filled with the fixed-rate
                    // account expiry texts for the other type.
                    when (attentionMessageType) {
                        AttentionMessageType.NONE -> {
                            accountSummaryAttentionMessage.isVisible = false
                        }
                        AttentionMessageType.EXPIRING_FASTRANTEKONTO ->
                            accountSummaryAttentionMessage.run {
                                setMessageText(R.string.ptr_fastrantekonto_expiry_info_title)
                                setSupportingText(R.string.ptr_fastrantekonto_expiry_info_message)
                                isVisible = true
                            }
                    }
                }
            }
        }
    }

    /**
     * Turns each Effect into navigation or a dialog. Screens launched through resultLauncher
     * report back to onResultLaunched, so a RESULT_OK refreshes this screen. Screens opened with
     * startActivity or navigateTo do not.
     */
    private suspend fun AccountDetailEffectCollector(): FlowCollector<Effect> =
        FlowCollector { effect ->
            when (effect) {
                Effect.NavigateToPaymentOverview -> {
                    resultLauncher.launch(
                        PaymentTransferNavigation.goToForAccountId(requireContext())
                    )
                }
                is Effect.NavigateToChangeAccountName -> {
                    val accountNameDetails = effect.accountNameDetails
                    // The arguments carry the current name, the account's default name or empty
                    // text, and the set-name link. The next screen can use them without loading
                    // them again.
                    val accountNameDetailsArgs = AccountNameDetailsArgs(
                        accountNameDetails.current,
                        accountViewModel.account?.defaultName ?: "",
                        accountNameDetails.links?.setAccountNameLink
                    )

                    // The activity is addressed by its class name as a string.
                    val intent = Navigator.getAccountNameIntent(
                        requireContext(),
                        "se.belleto.calritix.feature.changeaccountname.ChangeAccountNameActivity"
                    )
                    intent.putExtra(
                        "AccountNameDetailsArgs",
                        accountNameDetailsArgs
                    )
                    resultLauncher.launch(intent)
                }
                Effect.NavigateToOpenSavingsGoal -> {
                    resultLauncher.launch(
                        getAdvisoryIntent(
                            requireContext(),
                            "extraContinueToGoalList"
                        )
                    )
                }
                is Effect.NavigateToOpenYouthSavingsGoal -> {
                    val intent =
                        Navigator.createIntent(requireContext(), SavingsGoalNavigation.SAVINGS_GOAL_ACTIVITY).apply {
                            putExtra(SavingsGoalNavigation.ARGS_ACCOUNT, effect.account)
                        }
                    resultLauncher.launch(intent)
                }
                is Effect.NavigateToChangeSavingsGoal -> {
                    val intent =
                        Navigator.createIntent(requireContext(), SavingsGoalNavigation.SAVINGS_GOAL_ACTIVITY).apply {
                            putExtra(SavingsGoalNavigation.ARGS_ACCOUNT, effect.account)
                            putExtra(SavingsGoalNavigation.ARGS_GOAL, effect.goal)
                        }
                    resultLauncher.launch(intent)
                }
                is Effect.ShowDeleteSavingsGoalAlert -> {
                    // The confirm dialog's result is expected under the delete key registered in
                    // onViewCreated.
                    showConfirmDialog(
                        OakText(R.string.savings_goal_settings_remove_savings_goal),
                        OakText(R.string.savings_goal_settings_remove_savings_goal_message),
                        OakText(R.string.generic_cancel)
                    )
                }
                is Effect.ShowChangeAdultSavingsGoalAlert -> {
                    showAlertDialog(
                        OakText(R.string.ptr_menu_change_savings_goal),
                        OakText(R.string.ptr_change_savings_goal_alert),
                        "changeSavingGoalDialog",
                        ok = OakText(R.string.generic_continue),
                        cancel = OakText(R.string.generic_cancel)
                    )
                }
                Effect.NavigateBack -> activity?.finish()
                is Effect.NavigateToNewPayment -> {
                    // The source account is preselected by passing its identifier as an extra.
                    val intent = PaymentTransferNavigation.goToFromAccountId(requireContext(), PaymentEntryPoint.ACCOUNT_HISTORY)
                    intent.putExtra("extraPreselectedFromAccount", effect.accountIdentifier)
                    resultLauncher.launch(intent)
                }
                is Effect.NavigateToQuickSave -> {
                    // Without a goal this effect does nothing.
                    effect.goal?.let {
                        val intent = Navigator.createIntent(
                            requireContext(),
                            SavingsGoalNavigation.SAVINGS_GOAL_ACTIVITY
                        ).apply {
                            putExtra(SavingsGoalNavigation.ARGS_ACTION_QUICK_SAVE, true)
                            putExtra(SavingsGoalNavigation.ARGS_GOAL, effect.goal)
                        }
                        resultLauncher.launch(intent)
                    }
                }
                is Effect.NavigateToSearchTransaction -> {
                    // Search opens only when shared account data holds an account. Missing links
                    // are replaced by an empty Link.
                    val actualAccount = sharedViewModel.accountData.account
                    actualAccount?.let {
                        val existingLinks = sharedViewModel.linkFlow.value ?: Link()
                        navigateTo(
                            AccountSummaryFragmentDirections.toTransactionHistorySearchFragment(
                                existingLinks,
                                it,
                                sharedViewModel.accountData.isOwnAccount
                            )
                        )
                    }
                }
                // This fragment is the dialog's host, so its choices come back through cancelApi
                // and retryApi.
                Effect.NetworkError -> showNetworkErrorDialog(childFragmentManager, this@AccountSummaryFragment)
                is Effect.NavigateToFuturePayment -> {
                    // The scheduled payments list is filtered to the destination account's account
                    // and clearing numbers.
                    resultLauncher.launch(
                        PaymentTransferNavigation.goToScheduledSepa(
                            requireContext(),
                            PaymentEntryPoint.ACCOUNT_HISTORY
                        )
                            .putExtra("extraFilterAccountNumber", effect.destinationAccount.accountNumber)
                            .putExtra("extraFilterClearingNumber", effect.destinationAccount.clearingNumber)
                    )
                }
                Effect.NavigateToQuickBalance -> {
                    // Quick balance settings have three possible screens: the main navigation when
                    // the new navigation is on, otherwise the redesigned settings or the customer
                    // profile depending on the feature flag. It is opened with startActivity, so
                    // returning does not trigger a refresh.
                    val intent = if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                        mainNavigation(requireContext())
                    } else {
                        if (featureFlags.isEnabled("sb-1458_RedesignedSettings")) {
                            SettingsActivityNavigation.getSettingsIntent(
                                requireContext(),
                                false
                            )
                        } else {
                            CustomerProfileNavigation.goTo(requireContext(), false, false)
                        }
                    }
                    startActivity(intent)
                }
                is Effect.OpenBottomAccountInformationSheetCopyDetails -> {
                    // Any of the three values may be null when no account is selected. They are
                    // put into the bottom sheet's arguments as they are.
                    val clearingNumber = effect.selectedAccount?.clearingNumber
                    val accountNumber = effect.selectedAccount?.accountNumber
                    val fullyFormattedNumber = effect.selectedAccount?.fullyFormattedNumber

                    CopyAccountInfoBottomSheetFragment().apply {
                        arguments = bundleOf(
                            "argClearingNumber" to clearingNumber,
                            "argAccountNumber" to accountNumber,
                            "argFullyFormattedNumber" to fullyFormattedNumber
                        )
                    }.show(parentFragmentManager, "OAK_BOTTOM_SHEET")
                }
            }
        }
}
