/*
 * Fills the fund-trading start page's adapter sections each time it is invoked as a plain
 * function. Most sections are bound to the shared data cache together with the lifecycle owner,
 * the fragment or the view model. The amount section is instead rebuilt from list items chosen by
 * the order type, and the footer gets a fixed pair of continue and cancel buttons. Callbacks
 * passed in from outside handle fund selection, actions and sending the validation request. The
 * adapter is refreshed last, after every section has been bound or given items.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import androidx.lifecycle.LifecycleOwner

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.addIfNotNull
import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingStartFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems.AmountInputListItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems.AmountUnitListItem
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Implements () -> Unit, so a caller can keep the builder and redo the whole page by invoking it
 * again. It keeps no state of its own beyond the constructor values.
 */
internal class StartPageContentBuilder(
    val adapter: GroupieAdapterStartPage,
    val dataCache: FundTradingDataCache?,
    val lifecycleOwner: LifecycleOwner,
    val onFundSelected: () -> Unit,
    val fragment: FundTradingStartFragment,
    val viewModel: FundTradingViewModel,
    val onAction: () -> Unit,
    val sendValidationRequest: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        adapter.run {

            // Highlight
            highlightSection.bind(
                dataCache = dataCache,
                lifecycleOwner = lifecycleOwner,
            )

            // Amount
            findFundSection.bind(
                dataCache,
                lifecycleOwner,
                onFundSelected,
            )

            // This section is given a new item list on every run instead of being bound, so its
            // contents follow the order type at the time of the call.
            amountSection.run {
                val listOfItems = mutableListOf<Item<*>>()
                // Null when the data cache or any step in the chain is null. In that case neither
                // SELL nor REPLACE matches, and only the amount input is added.
                val orderType = dataCache?.uiLogic?.tradingLogic?.orderCache?.orderType

                // The amount unit selector is only shown when selling or switching funds
                if (orderType == FundOrderType.SELL || orderType == FundOrderType.REPLACE) {
                    listOfItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    AmountUnitListItem(
                        fundTradingCache = dataCache,
                        lifecycleOwner = lifecycleOwner,
                    ).addIfNotNull(listOfItems)
                }

                // The new input item is stored in amountInputItem before it is added, so it stays
                // reachable outside this list.
                AmountInputListItem(
                    fundTradingDataCache = dataCache,
                    lifecycleOwner = lifecycleOwner,
                ).also { amountInputItem = it }.addIfNotNull(listOfItems)

                // For example, a SELL order gives the list [space, unit selector, amount input],
                // while a BUY gives only [amount input].
                setItems(listOfItems, notifyChanged = true)
            }

            // Details
            infoSection.bind(dataCache = dataCache, lifecycleOwner = lifecycleOwner)

            // Regular savings
            repeatIntervalSection.bind(dataCache = dataCache, fragment = fragment)

            // This section gets the same onFundSelected callback as findFundSection, so a
            // selection from either one leads to the same action.
            fundSelectionSection.bind(
                dataCache = dataCache,
                lifecycleOwner = lifecycleOwner,
                onFundSelected = onFundSelected,
            )

            // Account
            fundAccountSection.bind(
                dataCache,
                viewModel,
                fragment,
            )

            // Order
            orderSection.bind(
                dataCache = dataCache,
                viewModel = viewModel,
                fragment = fragment,
            )

            // Actions
            actionSection.bind(dataCache, lifecycleOwner, onAction)

            // Cancel is routed through the back pressed dispatcher so registered back callbacks
            // still run. Continue only sends the validation request. TEXT_PRIMARY: cancel is the
            // text button, continue the primary one.
            footerSection.setItems(listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakButtonsItem(
                    Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        onClick = {
                            sendValidationRequest()
                        },
                    ),
                    secondaryButton = ButtonConfig(
                        text = OakText(R.string.generic_cancel),
                        onClick = {
                            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                        },
                    )
                ),
                OakSpaceItem(OakSpacingSize.QUAD),
            ), notifyChanged = true)

            // Runs only after every section above has been bound or had its items set.
            refresh()
        }
    }
}
