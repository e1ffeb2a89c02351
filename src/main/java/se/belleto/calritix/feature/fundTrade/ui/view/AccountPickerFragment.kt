/*
 * Shows the first step of buying a fund: the chosen fund, a picker for the account to save in, and
 * a continue button, all rebuilt from TradeFundViewModel's uiState. The view model is scoped to
 * the fund_trade_nav graph, so the other destinations of that graph share it. onCreate seeds it
 * from the fundInfo argument and onDestroy clears it. While the view is at least STARTED, each
 * emitted state is rendered into the adapter's sections, and each section is replaced as a whole
 * list. Tapping the picker navigates to toPickAccount, a "requestAccount" fragment result is
 * handed to navigationHandler, and continue moves on to the buy step with the same fundInfo.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.safeNavigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.fundTrade.analytics.FundTradeAnalytics
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.adapter.AccountPickerAdapter
import se.belleto.calritix.feature.fundTrade.ui.uiState.TradeUiState
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.TradeFundViewModel
import se.belleto.calritix.lib.accessibility.extensions.announce
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Uses the shared recycler-with-toolbar layout, so every row below the toolbar comes from the
 * adapter's sections rather than from the layout.
 */
class AccountPickerFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar),
    ManagedFragment,
    FieldErrorFocusHandler {

    /**
     * The binding and adapter are set only between onViewCreated and onDestroyView and are null
     * outside that window, so every access goes through safe calls.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null
    private var adapter: AccountPickerAdapter? = null
    private val args: AccountPickerFragmentArgs by navArgs()

    /**
     * A call made while no view exists is ignored, because binding is null then.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * The view model is bound to the fund_trade_nav back stack entry, so the same instance and its
     * fund state stay alive while that graph is on the back stack.
     */
    val viewModel by navGraphViewModels<TradeFundViewModel>(R.id.fund_trade_nav)

    /**
     * Read once when the fragment is constructed; a later change to the config is not picked up by
     * this instance.
     */
    private val isCorporate: Boolean = AppConfigStore.get().isCorporateBanking

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null fundInfo leaves the view model untouched. An empty orderId only loads the fund; a
        // non-empty one also loads that order through onViewFundOrder.
        val fundData = args.fundInfo
        fundData?.let {
            viewModel.getFundResources(fundData)
            viewModel.initFund(fundData)
            if (fundData.orderId.isNotEmpty()) viewModel.onViewFundOrder(fundData.orderId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here, not in onDestroyView, keeps the shared fund state while only the view is
        // torn down.
        viewModel.clearFund()
    }

    override fun onResume() {
        super.onResume()

        // Registered again on every resume. The listener ignores the result's key and bundle, and
        // does nothing when the adapter is gone because the view was destroyed.
        setFragmentResultListener("requestAccount") { _, _ ->
            adapter?.let { adapter ->
                navigationHandler(requireParentFragment(), viewModel, adapter)
            }
        }

        // A null fundInfo counts as having no order, because null == true is false, so it gives
        // "fund-list".
        if (args.fundInfo?.isOrderExist() == true) {
            FundTradeAnalytics.conversionTrackerName = "holdings"
        } else {
            FundTradeAnalytics.conversionTrackerName = "fund-list"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding and adapter are also held in local vals, so the collector and the toolbar
        // setup use this view's instances rather than the nullable fields.
        val currentBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val currentAdapter = AccountPickerAdapter()

        currentBinding.recyclerView.adapter = currentAdapter
        adapter = currentAdapter
        binding = currentBinding

        currentBinding.toolbar.setupToolbar(OakText(R.string.fund_trade_buy_fund)) {
            findNavController().navigateUp()
        }

        setupFieldErrorFocus(viewLifecycleOwner, currentAdapter, viewModel, parentFragmentManager)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again on return.
            // collectLatest cancels a render still running when a newer state arrives.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collectLatest {
                    renderUiState(it, currentAdapter, currentBinding)
                }
            }
        }
    }

    /**
     * Every update call passes a complete list with true, so each section shows exactly what this
     * call builds and nothing left over from earlier states.
     */
    private fun renderUiState(
        uiState: TradeUiState,
        adapter: AccountPickerAdapter,
        binding: FragmentRecyclerViewWithToolbarBinding
    ) {
        // Maintenance banner, also read out to screen readers
        if (featureFlags.isEnabled("spi_dime_defender")) {
            // The title and message are announced on every render while the flag is on, not only
            // the first time the banner appears.
            val context = ApplicationContext.context
            val title = context.getString(R.string.sni_maintenance_banner_title)
            val message = context.getString(R.string.sni_maintenance_banner_message_fund_orders)
            adapter.operationalMessageSection.update(
                listOf(
                    OakBannerItem(
                        bannerType = OakBanner.OakBannerType.OPERATIONAL,
                        title = OakText(title),
                        message = OakText(message),
                        onDismiss = ::onDismissOperationalMessageItem,
                    )
                ),
                true
            )
            binding.recyclerView.announce(title)
            binding.recyclerView.announce(message)
        }
        // Until isLoaded is true, only the spinner and the banner change; the fund, account and
        // button sections keep whatever they showed before.
        binding.loadingIndicator.isVisible = !uiState.isLoaded
        if (uiState.isLoaded) {
            adapter.fundSection.update(
                listOf(
                    OakSpaceItem(OakSpacingSize.DEFAULT),
                    OakHeaderItem(
                        header = OakText(R.string.fund_trade_buy_chosen_fund)
                    ),
                    OakListItem(
                        primaryText = MaxTextConfig.create(uiState.fundName.toOakText())
                    )
                ),
                true
            )
            // With no selected account, the picker shows the select-account prompt as its primary
            // text and leaves out the number and amount.
            val selectedAccount = uiState.selectedAccount
            val label = ResourcesUtil.getString(R.string.generic_empty)
            val accountNumber = selectedAccount?.fullyFormattedNumber
            val amount = selectedAccount?.amount
            // The screen reader text is the label, then the account number with its
            // clearing-and-account prefix, then the amount, each followed by a newline. A missing
            // number or amount is dropped together with its newline; with a number but no amount,
            // only the label line and the number line are built.
            val description = buildString {
                append(label)
                append('\n')
                if (accountNumber != null) {
                    append(
                        ContentDescription.formatWithPrefix(
                            accountNumber,
                            AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER,
                        )
                    )
                    append('\n')
                }
                if (amount != null) {
                    append(ContentDescription.formatAmount(amount, true))
                    append('\n')
                }
            }
            // The picker is disabled when the account list is empty, and it shows
            // accountErrorMessage as its error only when that message is non-null.
            adapter.accountSection.update(
                listOf(
                    OakSpaceItem(OakSpacingSize.TRIPLE),
                    OakHeaderItem(
                        header = OakText(R.string.fund_trade_account_to_save_in)
                    ),
                    OakPickerItem(
                        label = label.toOakText(),
                        primaryText = OakPickerItem.TextConfig(
                            text = (selectedAccount?.name
                                ?: ResourcesUtil.getString(R.string.generic_select_account)).toOakText(),
                            maxLines = Int.MAX_VALUE
                        ),
                        secondaryText = OakPickerItem.TextConfig(
                            text = accountNumber.toOakText(),
                            maxLines = Int.MAX_VALUE
                        ),
                        tertiaryText = OakPickerItem.TextConfig(
                            text = OakText(amount?.let {
                                // A null amount gives an OakText built from null instead of a
                                // formatted SEK string.
                                ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, it)
                            }),
                            maxLines = Int.MAX_VALUE
                        ),
                        errorMessage = uiState.accountErrorMessage?.let { OakErrorMessage.TextConfig(OakText(it), null) },
                        enabled = uiState.accounts.isNotEmpty(),
                        contentDescription = description.toOakText(),
                        onClick = ::onSelectAccountClick,
                    )
                ),
                true,
            )
            // Only corporate banking users get this section. With no accounts it shows the
            // prominent save-in-funds attention item.
            if (isCorporate) {
                if (uiState.accounts.isEmpty()) {
                    adapter.corporateInfoSection.update(
                        listOf(
                            OakSpaceItem(OakSpacingSize.DEFAULT),
                            OakAttentionLargeItem(
                                variant = OakAttention.Variant.PROMINENT,
                                title = OakTextConfig(OakText(R.string.fund_trade_corporate_save_in_funds_title), null),
                                message = OakTextConfig(OakText(R.string.fund_trade_corporate_save_in_funds_message), null),
                            ),
                        ),
                        true,
                    )
                } else {
                    adapter.corporateInfoSection.F()
                }
            }
            // Without accounts the continue button is shown disabled
            if (uiState.accounts.isNotEmpty()) {
                // With accounts, continue is wired to onContinueClick whether or not an account is
                // selected; this method does not check selectedAccount.
                adapter.buttonSection.update(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakButtonsItem(
                            combination = Combination.PRIMARY,
                            primaryButton = ButtonConfig(
                                text = OakText(R.string.generic_continue),
                                onClick = ::onContinueClick
                            )
                        )
                    ),
                    true,
                )
            } else {
                adapter.buttonSection.update(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakButtonsItem(
                            combination = Combination.PRIMARY,
                            primaryButton = ButtonConfig(
                                text = OakText(R.string.generic_continue),
                                enabled = false,
                                onClick = {}
                            )
                        )
                    ),
                    true,
                )
            }
        }
    }

    /**
     * Bound as the banner's onDismiss; once the view is destroyed the adapter is null and nothing
     * happens.
     */
    private fun onDismissOperationalMessageItem() {
        adapter?.operationalMessageSection?.F()
    }

    private fun onSelectAccountClick() {
        // Navigates only when accounts exist, and passes both the account list and the current
        // selection in the bundle.
        val uiState = viewModel.mutableUiState.value
        if (uiState.accounts.isNotEmpty()) safeNavigate(
            R.id.toPickAccount,
            bundleOf(
                "accountsList" to viewModel.uiState.value.accounts,
                "selectedAccount" to viewModel.uiState.value.selectedAccount,
            )
        )
    }

    private fun onContinueClick() {
        // The fundInfo argument is passed on unchanged, null included, to the buy destination.
        findNavController().navigate(AccountPickerFragmentDirections.ToBuyFragment(args.fundInfo))
    }

}
