/*
 * Shows the fourth step of a boost-savings flow and rebuilds its screen from a view model's state.
 * The nav-argument step data goes to a view model shared across the nav graph, and the screen then
 * asks it for account details. One coroutine collects UI state while the view is started and
 * redraws the loading indicator, buttons, list rows and dialogs. A second coroutine launches each
 * emitted effect as an activity, and any result from it triggers a new account-details request.
 * List rows dispatch an account selection or open fund-information tabs, while cancel, continue
 * and the confirmation dialog end the flow in the view model; the confirmation state also sends an
 * analytics page.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import android.os.Bundle
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.analytics.adobe.container.ACCOUNT_TYPE
import se.belleto.calritix.analytics.adobe.container.AMOUNT
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.FLOW_COMPLETE_EVENT
import se.belleto.calritix.analytics.adobe.container.FLOW_SOURCE
import se.belleto.calritix.analytics.adobe.container.FLOW_STEP_EVENT
import se.belleto.calritix.analytics.adobe.container.FLOW_VERSION
import se.belleto.calritix.analytics.adobe.container.NUMBER_OF_FUNDS
import se.belleto.calritix.analytics.adobe.container.PURCHASE_EVENT
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.STEP_NAME
import se.belleto.calritix.analytics.adobe.container.STEP_VIEW_EVENT
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.fundTrade.ui.model.FundInformationNavArgs
import se.belleto.calritix.feature.fundTrade.ui.view.FundInformationFragment
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.OrderType
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.monthlysavings.data.repository.MonthlySavingsCache
import se.belleto.calritix.feature.monthlysavings.databinding.BoostSavingsStep4FragmentBinding
import se.belleto.calritix.feature.monthlysavings.domain.model.FundInformationData
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.analytics.FlowSource
import se.belleto.calritix.feature.monthlysavings.ui.view.boost.model.RegularSavingsOrder
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.ui.model.FundInformationTabType
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakAttentionDenseItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakErrorMessageItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.setButtonClickAction

class BoostSavingsStep4Fragment : Fragment(R.layout.boost_savings_step_4_fragment) {

    /**
     * Scoped to the monthly-savings nav graph, so every fragment asking for it under that graph
     * gets the same instance, and its state outlives this fragment's view. The Factory builds it
     * the first time it is requested.
     */
    private val viewModel by navGraphViewModels<BoostSavingsStep4ViewModel>(
        R.id.monthlySavings2NavGraphId
    ) { BoostSavingsStep4ViewModel.Factory }

    private val navArgs by navArgs<BoostSavingsStep4FragmentArgs>()

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is started. The callback ignores the result code and data, so any return from
     * the launched activity, accepted or cancelled, dispatches another account-details fetch.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { viewModel.dispatch(BoostSavingsStep4Action.GetAccountDetails) }

    /**
     * One adapter per fragment instance; it is attached again to the new content layout each time
     * the view is created.
     */
    private val scrollAdapter = ScrollViewAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, including a return from the back stack. The step data and
        // the account-details request are dispatched again each time the view is rebuilt, with the
        // step data sent first.
        viewModel.dispatch(BoostSavingsStep4Action.SetStep4Data(navArgs.step4Data))
        viewModel.dispatch(BoostSavingsStep4Action.GetAccountDetails)

        val binding = BoostSavingsStep4FragmentBinding.bind(view)
        with(binding) {
            setupToolbarAction(
                toOakTextOrEmpty(R.string.sni_monthly_savings_boost_savings_toolbar_title),
                null
            )

            // Only attaches the adapter here; its rows come from the update call in the state
            // collector on each emission.
            scrollAdapter.attachTo(linearLayoutContent, false)
            // Only the state collection sits inside repeatOnLifecycle, so it stops at STOPPED and
            // restarts from the current state at each STARTED. The effect collector runs for the
            // whole view lifecycle, so effects that arrive while the view is stopped are still
            // launched. Both stop when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                launch {
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { collectTransferState(binding) }
                }
                launch { collectTransferEffect() }
            }

            // Closes the flow in the view model before leaving through cancelBoostDirections.
            cancelButton.setButtonClickAction {
                viewModel.closeFlow()
                navigate(cancelBoostDirections)
            }
            // Continue only completes the flow and does not navigate. Leaving the step afterwards
            // is done by the confirmation dialog's listener below, once the state asks for
            // confirmation.
            continueButton.setButtonClickAction { viewModel.completeFlow() }
        }
    }

    private suspend fun collectTransferEffect() {
        // Each effect value is handed straight to the launcher as the input for the activity it
        // starts.
        viewModel.effect.collect { effect ->
            activityLauncher.launch(effect)
        }
    }

    private suspend fun collectTransferState(binding: BoostSavingsStep4FragmentBinding) {
        viewModel.uiState.collect { state ->
            with(binding) {
                // While loading, only the indicator shows; the buttons, content list and step
                // title are hidden, and the reverse holds otherwise.
                loadingIndicator.isVisible = state.isLoading
                cancelButton.isVisible = !state.isLoading
                continueButton.isVisible = !state.isLoading
                linearLayoutContent.isVisible = !state.isLoading
                pageTitleSteps.isVisible = !state.isLoading

                // This block runs on uiState emissions while showConfirmation stays true, but it
                // tracks the page and shows the dialog only when none is already showing. One
                // already showing (e.g. restored with the view drawn again) gets its listener again.
                if (state.showConfirmation) {
                    val shown = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog
                    if (shown == null) trackPage(confirmation = true, state)
                    // The title amount is cut to a whole number by toInt before formatting, so
                    // 1234.99 shows as 1234. The subtitle counts only boosted orders: with three
                    // orders of which two are boosted, it receives 2.
                    val dialog = shown ?: OakConfirmationDialog.newInstanceWithDefaults(
                        OakText(
                            getString(
                                R.string.generic_amount_sek_format,
                                Convert.formatAmount(state.distributionAmount.toInt())
                            )
                        ),
                        OakText(
                            getString(
                                R.string.sni_monthly_savings_boost_savings_boost_confirmation_subtitle,
                                state.orders.count { it.isBoosted }
                            )
                        ),
                        OakText(R.string.sni_monthly_savings_boost_savings_boost_confirmation_content),
                        OakText(),
                        OakText(R.string.generic_done),
                    )
                    // Not cancelable, so back presses and outside taps do not close it; the done
                    // button is the only way out.
                    dialog.isCancelable = false
                    // The listener completes the flow and then navigates with
                    // cancelBoostDirections, the same destination the cancel button uses.
                    dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                        // The dialog does not dismiss itself.
                        dialog.dismiss()
                        viewModel.completeFlow()
                        navigate(cancelBoostDirections)
                    }

                    // Shown under the same tag the lookup above searches, which is what lets later
                    // emissions find it instead of stacking a second dialog.
                    if (shown == null) dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }

                // The whole list is rebuilt and pushed to the adapter on every state emission,
                // even when only the loading flag changed.
                val context = requireContext()
                val items = buildList {
                    // The account row falls back to empty text when the name or formatted number
                    // is null, and its right value is the balance from the fetched account
                    // details.
                    val account = state.account
                    add(
                        OakListItem(
                            firstLineConfig = MaxTextConfig.create(OakText(account.name ?: "")),
                            secondLineConfig = MaxTextConfig.create(OakText(account.fullyFormattedNumber ?: "")),
                            rightValueConfig = MaxValueConfig.create(
                                OakText(
                                    context.getString(
                                        R.string.generic_amount_sek_format,
                                        state.accountDetails.balance.formatAmount()
                                    )
                                )
                            )
                        )
                    )
                    // The balance error row sits directly under the account row, and appears once,
                    // however many BalanceTooLowError entries the state holds.
                    if (state.errors.any { it is BoostSavingsError.BalanceTooLowError }) {
                        add(
                            OakErrorMessageItem(
                                OakErrorMessageItem.TextConfig(
                                    toOakTextOrEmpty(R.string.sni_monthly_savings_boost_savings_balance_error)
                                ),
                                OakErrorMessageItem.PaddingConfig()
                            )
                        )
                    }
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(OakFullBleedDividerItem())
                    // Tapping this row passes the state captured at this emission to
                    // openSelectAccountList, so the account used is the one drawn in this list.
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_boost_savings_deposit_money), null),
                            rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_arrow_right, null, null),
                            onItemClick = { openSelectAccountList(state) }
                        )
                    )
                    add(OakFullBleedDividerItem())
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(
                        OakAttentionDenseItem(
                            OakAttention.Variant.PROMINENT,
                            OakTextConfig(OakText(R.string.sni_monthly_savings_boost_savings_one_time_purchase), null)
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakHeaderItem(R.string.sni_monthly_savings_boost_savings_fund_information))
                    add(OakCopyTextItem(OakText(R.string.sni_monthly_savings_boost_savings_fund_information_copy)))
                    add(OakFullBleedDividerItem())
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_boost_savings_fund_information_docs), null),
                            onItemClick = { openDocumentsScreen() }
                        )
                    )
                    add(OakFullBleedDividerItem())
                    add(
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.sni_monthly_savings_boost_savings_fund_information_cost_and_charges),
                                null
                            ),
                            onItemClick = { openCostsScreen() }
                        )
                    )
                    add(OakFullBleedDividerItem())
                }
                // The items replace the adapter's content on each emission.
                scrollAdapter.update(items)

                // Only the first NetworkError is shown, even if several are present. As with the
                // confirmation, a dialog is opened only when none is already showing.
                if (state.errors.any { it is BoostSavingsError.NetworkError } &&
                    !parentFragmentManager.isStateSaved &&
                    parentFragmentManager.findFragmentByTag("javaClass") == null
                ) {
                    // The isStateSaved check above keeps show from running after the state is
                    // saved, when committing the fragment transaction would throw. The message
                    // passed on is null when no matching error is found.
                    val error = state.errors.firstOrNull { it is BoostSavingsError.NetworkError }
                        as? BoostSavingsError.NetworkError
                    AlertDialogFragment.newInstance(
                        title = null,
                        message = OakText(error?.message),
                        positiveButtonText = OakText(R.string.generic_ok)
                    ).show(parentFragmentManager, "javaClass")
                }
            }
        }
    }

    private fun trackPage(confirmation: Boolean, state: BoostSavingsStep4UiState) {
        // The amount goes to analytics in its string form.
        val distributionAmount = state.distributionAmount.toString()
        // Each order gets its share of the total amount for the analytics products.
        val orders = state.orders.map { order ->
            val amount = state.orders.firstOrNull { it.fundId == order.fundId }?.amount ?: 0.0
            // The share is the order's amount over the sum of all order amounts: amounts 300 and
            // 700 give shares 0.3 and 0.7. The amount is looked up by fund ID, so orders sharing a
            // fund ID all take the first such order's amount.
            order.copy(share = amount / state.orders.sumOf { it.amount })
        }
        // A null account type is sent as an empty string.
        val accountType = state.account.accountType.orEmpty()
        // The build's products carry a category, a name and variables (no product events).
        val products = orders.map { order ->
            val productName = "${order.fundCode}:${order.name}"
            Product.Builder()
                .category(AdobeValue("fund"))
                .subCategory(AdobeValue(productName))
                .put(80, AdobeValue(productName))
                .put(84, AdobeValue(order.fundCode))
                .put(43, AdobeValue(0))
                .put(100, AdobeValue(order.share))
                .put(51, AdobeValue(order.amount))
                .build()
        }

        // The page name and the step name below both follow the confirmation flag, so one call
        // describes either the confirmation page or the step-four page.
        val page = AdobePage(
            if (confirmation) {
                "savings-investments/fund-boost-monthly-savings/complete-confirmation"
            } else {
                "savings-investments/fund-boost-monthly-savings/step4-account-and-fund-information"
            }
        )
        val data = AdobeData()
        data[STEP_NAME] = AdobeValue(if (confirmation) "confirmation" else "account-and-fund-information")
        data[FLOW_SOURCE] = AdobeValue(FlowSource.source)
        data[FLOW_VERSION] = AdobeValue("snp:V1")
        data[ACCOUNT_TYPE] = AdobeValue(accountType)
        data[NUMBER_OF_FUNDS] = AdobeValue(orders.size)
        data[AMOUNT] = AdobeValue(distributionAmount)
        // The step event is set in both cases. Confirmation adds the flow-complete and purchase
        // events, while the non-confirmation page adds the step-view event.
        data[FLOW_STEP_EVENT] = AdobeValue(1)
        if (confirmation) {
            data[FLOW_COMPLETE_EVENT] = AdobeValue(1)
            data[PURCHASE_EVENT] = AdobeValue(1)
        } else {
            data[STEP_VIEW_EVENT] = AdobeValue(1)
        }
        // Products are attached only when there is at least one order.
        if (products.isNotEmpty()) {
            data.addProducts(products)
        }
        // The flow is registered on the page as step 4 before the page is handed to the tracker.
        page.addFlow(AdobeFlow("transaction:savings-investments:fund-boost-monthly-savings", data), AdobeStep.Step(4))
        AdobeTracker.track(page)
    }

    private fun navigateToFundInformation(
        type: FundInformationTabType,
        sourceAccountId: String,
        targetAccountId: String,
        orders: ArrayList<RegularSavingsOrder>
    ) {
        // The monthly-savings cache is cleared before leaving for the fund-information screen.
        MonthlySavingsCache.clear()
        // The fund information of the build (the fund trading's) takes the tab and each fund's amount; the accounts
        // are of another version of it.
        findNavController().navigate(
            R.id.toFundInformationFragment,
            FundInformationFragment.createArguments(
                type.ordinal,
                FundInformationNavArgs(OrderType.BUY, orders.map { FundInformationNavArgs.Fund(it.fundId, it.amount) })
            )
        )
    }

    /**
     * Opens the information tab using the orders from the nav arguments, not the orders in the
     * current UI state.
     */
    private fun openDocumentsScreen() {
        val step4Data = navArgs.step4Data
        navigateToFundInformation(
            type = FundInformationTabType.INFORMATION,
            sourceAccountId = step4Data.fromAccountId,
            targetAccountId = step4Data.toAccountId,
            orders = step4Data.orders
        )
    }

    /**
     * Same as the documents screen, but opens the costs tab.
     */
    private fun openCostsScreen() {
        val step4Data = navArgs.step4Data
        navigateToFundInformation(
            type = FundInformationTabType.COSTS,
            sourceAccountId = step4Data.fromAccountId,
            targetAccountId = step4Data.toAccountId,
            orders = step4Data.orders
        )
    }

    /**
     * Copies the nav-argument step data with its account replaced by the account in the given
     * state, so the selection starts from the account currently shown.
     */
    private fun openSelectAccountList(state: BoostSavingsStep4UiState) = viewModel.dispatch(
        BoostSavingsStep4Action.SelectAccount(navArgs.step4Data.copy(account = state.account))
    )
}
