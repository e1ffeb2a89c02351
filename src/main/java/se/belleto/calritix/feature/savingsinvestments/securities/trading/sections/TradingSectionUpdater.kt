/*
 * Rebuilds the rows of a Groupie section from an observed value, with an integer code naming both
 * the concrete section class and the value's type. Codes 0, 1, 2 and 3 expect an account selection
 * section with a Custody, a button section with a Boolean, a holdings-and-funds section with
 * holdings data, and a preliminary calculation section with a String. Any other code expects a
 * quantity section with order details. Each branch casts section and value first, so the creator
 * must pair the code with the matching section, as the price-and-date factory does with code 3.
 * Most branches replace the section content through update, while the quantity branch appends.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CurrentHoldingsAndFunds
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OrderDetailResponse
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.createAccountPickerItem
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.getCustodyAccountLabel
import se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions.quantityDigits
import se.belleto.calritix.general.model.PriceType
import se.belleto.calritix.savingsinvestments.tde.model.Custody
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Rebuilds the content of a trading section when its observed value changes;
 * [type] selects which kind of section [section] is.
 */
class TradingSectionUpdater(
    private val section: Section,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(obj: Any?) {
        when (type) {
            // Holdings and funds: a null value leaves the current header in place, and missing
            // amounts are shown as a dash inside the formatted sub-header.
            2 -> {
                section as HoldingsAndFundsSection
                obj as CurrentHoldingsAndFunds?

                if (obj != null) {
                    val holdings = obj.holdingsValue ?: "—"
                    val funds = obj.fundsValue ?: "—"
                    val header = OakText(ResourcesUtil.format(R.string.trading_input_current_holdings_text, holdings, funds))

                    section.update(listOf(OakSubHeaderItem(title = header)), true)
                }
            }
            1 -> {
                section as ButtonSection
                // Buttons: both Cancel and Continue are enabled only while the value is false, and
                // their clicks go to ButtonClickHandler with codes 0 and 1 respectively. The value
                // must be non-null, as the cast is to a non-null Boolean.
                obj as Boolean
                // Each new value replaces the previous button row.
                section.update(listOf(
                    OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        config = ButtonConfig(
                            text = OakText(R.string.generic_cancel),
                            isEnabled = !obj,
                            clickHandler = ButtonClickHandler(section, 0)
                        ),
                        secondaryConfig = ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            isEnabled = !obj,
                            clickHandler = ButtonClickHandler(section, 1)
                        )
                    )
                ), true)
            }
            // Account selection: the account rows are built into a fresh nested section on every
            // call, then framed by a double spacer on each side.
            0 -> {
                section as AccountSelectionSection
                obj as Custody?
                val divider = OakSpaceItem(OakSpacingSize.DOUBLE)
                // In picker mode exactly one row is shown: a placeholder picker when no custody is
                // chosen, or otherwise a picker with the name and account label. Both use
                // AccountPickerClickHandler code 1.
                val accountSection = if (section.usePicker) {
                    Section().apply {
                        update(
                            listOf(
                                    if (obj == null) {
                                        createAccountPickerItem(
                                            pickerClickHandler = AccountPickerClickHandler(
                                                section,
                                                1
                                            )
                                        )
                                    } else {
                                        OakPickerItem(
                                            title = OakText(R.string.trading_input_buy_select_account_title),
                                            mainValue = OakText(obj.name),
                                            secondaryValue = OakText(getCustodyAccountLabel(obj)),
                                            clickHandler = AccountPickerClickHandler(
                                                section,
                                                1
                                            )
                                        )
                                    }
                            ),
                            true
                        )
                    }
                } else {
                    // Without the picker, no custody gives the placeholder with
                    // AccountPickerClickHandler code 0. A chosen custody is shown read-only as a
                    // sub-header and list item with no click handler.
                    Section().apply {
                        if (obj == null) {
                            addItem(
                                createAccountPickerItem(
                                    pickerClickHandler = AccountPickerClickHandler(
                                        section,
                                        0
                                    )
                                )
                            )
                        } else {
                            update(
                                listOf(
                                    OakSubHeaderItem(
                                        title = OakText(R.string.trading_input_buy_select_account_title)
                                    ),
                                    OakListItem(
                                        mainText = TextConfig(
                                            OakText(obj.name)
                                        ),
                                        secondaryText = TextConfig(
                                            OakText(getCustodyAccountLabel(obj))
                                        )
                                    )
                                ),
                                true
                            )
                        }
                    }
                }

                // Replacing the whole list, rather than adding to it, keeps one account block
                // however many times the custody changes.
                section.update(listOf(divider, accountSection, OakSpaceItem(OakSpacingSize.DOUBLE)), true)
            }
            // Preliminary calculation: the value must be a non-null String, shown as a summary row
            // whose constant id lets repeated updates be matched as the same row.
            3 -> {
                section as PreliminaryCalculationSection
                obj as String

                section.update(
                    listOf(
                        OakSectionSummaryItem(
                            OakText(R.string.trading_preliminary_value_label),
                            OakText(obj),
                            id = 10000L
                        ),
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    ),
                    true
                )
            }
            else -> {
                // Quantity: a null response adds nothing; otherwise one hint text is built from
                // the order detail amounts.
                section as QuantitySection
                obj as OrderDetailResponse?

                if (obj != null) {
                    // The amount is normalised and converted to an Int with 0 given as default,
                    // then compared with quantityDigits. For example, if quantityDigits returns
                    // 100, an amount of "100" selects the full-amount hint, while "150" selects
                    // the partial hint filled with partialAmount and 150.
                    val csString = if (quantityDigits(obj) == Convert.toIntOrDefault(0, StringUtil.normalizeNumber(obj.detail?.amount))) {
                        // A PERCENT price type picks the nominal-amount wording; any other or
                        // missing price type picks the plain wording.
                        when (obj.detail?.priceType) {
                            PriceType.PERCENT -> ResourcesUtil.format(
                                R.string.trading_input_current_holdings_quantity_hint_text_edit_nominal_amount,
                                obj.detail?.amount
                            )
                            else -> ResourcesUtil.format(
                                R.string.trading_input_current_holdings_quantity_hint_text_edit,
                                obj.detail?.amount
                            )
                        }
                    } else {
                        // The partial variants take partialAmount before amount as format
                        // arguments.
                        when (obj.detail?.priceType) {
                            PriceType.PERCENT -> ResourcesUtil.format(
                                R.string.trading_input_current_holdings_quantity_hint_text_edit_partial_nominal_amount,
                                obj.detail?.partialAmount,
                                obj.detail?.amount
                            )
                            else -> ResourcesUtil.format(
                                R.string.trading_input_current_holdings_quantity_hint_text_edit_partial,
                                obj.detail?.partialAmount,
                                obj.detail?.amount
                            )
                        }
                    }

                    // The hint is added to the section's itemsSection instead of replacing its
                    // content, so each non-null response adds a further row.
                    section.itemsSection.addItem(
                        OakCopyTextItem(
                            copy = OakText(csString),
                            textConfig = OakCopyTextConfig(
                                typography = OakCopyTypography.C2,
                                copyColor = OakCopyColor.BROWN_MEDIUM
                            )
                        )
                    )
                }
            }
        }
    }
}
