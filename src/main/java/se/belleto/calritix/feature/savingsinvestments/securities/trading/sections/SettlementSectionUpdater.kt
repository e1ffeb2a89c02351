/*
 * Turns value changes into updates of a settlement account selection section, with an integer code
 * choosing the behaviour. Code 0 receives a settlement and redraws the section's rows from it, or
 * clears them on null. Any other code receives order details and stores the instrument id on the
 * section's estimation view model. When that model already holds a custody response, it also
 * selects the matching settlement through it. The settlement rows depend on the section's
 * pickerMode and tradeOrderType.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CustodySettlement
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrderDetailResponse
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Reacts to settlement and order detail changes of a [SettlementAccountSelectionSection];
 * [type] selects which value is observed.
 */
class SettlementSectionUpdater(
    private val section: SettlementAccountSelectionSection,
    private val type: Int
) : (Any?) -> Unit {

    /**
     * The argument is cast to the type that matches the code, so a value of another type fails the
     * cast.
     */
    override fun invoke(obj: Any?) {
        when (type) {
            0 -> {
                val settlement = obj as CustodySettlement?

                with(section) {
                    when (settlement) {
                        // A null settlement empties the section instead of leaving earlier account
                        // rows visible.
                        null -> clear()
                        else -> {
                            // The second argument to update enables move detection in Groupie's
                            // diff. A missing currency is formatted as a dash, and the fixed id
                            // 10000L keeps the account row's identity the same across updates.
                            update(
                                if (pickerMode) {
                                    // Picker mode shows a tappable picker row whose click goes to
                                    // HelpLinkCallback with code 1, followed by a double spacer.
                                    listOf(
                                        OakPickerItem(
                                            title = OakText(
                                                when (tradeOrderType) {
                                                    // The when covers BUY and SELL as an expression, so
                                                    // a new TradeOrderType value needs a branch here and
                                                    // in the list variant below.
                                                    TradeOrderType.BUY -> R.string.generic_from
                                                    TradeOrderType.SELL -> R.string.generic_to
                                                }
                                            ),
                                            mainValue = OakText(
                                                ResourcesUtil.format(
                                                    R.string.trading_input_liquidity_account_picker_name,
                                                    settlement.currency ?: "—"
                                                )
                                            ),
                                            secondaryValue = OakText(settlement.fullyFormattedNumber),
                                            id = 10000L,
                                            clickHandler = HelpLinkCallback(
                                                this@with,
                                                1
                                            )
                                        ),
                                        OakSpaceItem(
                                            size = OakSpacingSize.DOUBLE
                                        )
                                    )
                                } else {
                                    // Read-only mode shows the same title, account name and number
                                    // as a sub-header and a plain list item with no click handler.
                                    listOf(
                                        OakSubHeaderItem(
                                            title = OakText(
                                                when (tradeOrderType) {
                                                    TradeOrderType.BUY -> R.string.generic_from
                                                    TradeOrderType.SELL -> R.string.generic_to
                                                }
                                            )
                                        ),
                                        OakListItem(
                                            mainText = TextConfig(
                                                OakText(
                                                    ResourcesUtil.format(
                                                        R.string.trading_input_liquidity_account_picker_name,
                                                        settlement.currency ?: "—"
                                                    )
                                                )
                                            ),
                                            secondaryText = TextConfig(
                                                OakText(settlement.fullyFormattedNumber)
                                            ),
                                            id = 10000L
                                        ),
                                        OakSpaceItem(
                                            size = OakSpacingSize.DOUBLE
                                        )
                                    )
                                },
                                true
                            )
                        }
                    }
                }
            }
            else -> {
                // Null responses, or responses without an instrument id, change nothing.
                val response = obj as OrderDetailResponse?

                val custodyId = response?.detail?.instrumentId

                if (custodyId != null) {
                    section.estimationViewModel.let { vm ->
                        vm.custodyId = custodyId
                        // If the custody response has not loaded yet, only the id is stored.
                        // Otherwise the settlement found by that id is passed to
                        // onSettlementSelected, and a failed lookup selects nothing.
                        vm.custodyResponse?.let { custodyResponse ->
                            custodyResponse.findSettlement(custodyId)?.run {
                                vm.onSettlementSelected(this)
                            }
                        }
                    }
                }
            }
        }
    }
}
