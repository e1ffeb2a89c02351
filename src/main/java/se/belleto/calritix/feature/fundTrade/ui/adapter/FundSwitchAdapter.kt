/*
 * Lays out the fund switch screen as a Groupie adapter whose groups are all built once in init.
 * Sections whose content changes are kept in public properties, so the owner can update those same
 * instances after construction. Static items such as headers, spacers, dividers, the max-funds
 * copy and the buttons are created inline. Constructor callbacks go into the amount chips, the
 * text input, the pick-funds section and the approve and cancel buttons. A feature flag read at
 * construction decides the last amount-unit chip.
 */
package se.belleto.calritix.feature.fundTrade.ui.adapter

import android.content.Context
import clickhandlers.SwitchItemClickHandler
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.asOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.fundTrade.domian.model.SwitchFundAmountUnit
import se.belleto.calritix.feature.fundTrade.ui.item.AmountChipGroupItem
import se.belleto.calritix.feature.fundTrade.ui.item.PickFundsSection
import se.belleto.calritix.feature.fundTrade.ui.item.PreliminaryAmountSwitchSection
import se.belleto.calritix.feature.fundTrade.ui.item.PreliminaryTaxSection
import se.belleto.calritix.feature.fundTrade.ui.item.SwitchReferenceFundSection
import se.belleto.calritix.feature.fundTrade.ui.item.SwitchTextInputSection
import se.belleto.calritix.feature.fundTrade.ui.item.SwitchToFundsSection
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.groupie.FundInformationTargetMarketSection
import se.belleto.calritix.savingsinvestments.groupie.SellSwitchInfoMessageSection
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * onUnitSelected and onAmountInput are used only while the properties are initialized; the other
 * callbacks are kept as properties, so they stay reachable through the adapter instance.
 */
class FundSwitchAdapter(
    val context: Context,
    onUnitSelected: (SwitchFundAmountUnit) -> Unit,
    onAmountInput: (String) -> Unit,
    val onSelectionChanged: (Any?) -> Unit,
    val onPickFundsClick: () -> Unit,
    val onApproveClick: () -> Unit,
    val onCancelClick: () -> Unit,
    val onFundCostClick: () -> Unit
) : GroupAdapter<ViewHolder>() {
    // Share-based switching replaces the "half" option when the feature flag is on
    val amountUnitChips: AmountChipGroupItem = AmountChipGroupItem(
        onUnitSelected,
        SwitchFundAmountUnit.ALL,
        buildList {
            add(SwitchFundAmountUnit.ALL)
            add(SwitchFundAmountUnit.PERCENTAGE)
            add(SwitchFundAmountUnit.ABSOLUTE)
            // The flag is read only once, when the adapter is built, so switching it later leaves
            // an existing adapter unchanged. There are always four chips: ALL, PERCENTAGE,
            // ABSOLUTE, then SHARE or HALF. ALL is the starting selection.
            if (featureFlags.isEnabled("sb-1177_sell_switch_shares_quirkonomics")) {
                add(SwitchFundAmountUnit.SHARE)
            } else {
                add(SwitchFundAmountUnit.HALF)
            }
        }
    )
    val switchTextInput: SwitchTextInputSection = SwitchTextInputSection(onAmountInput)
    val referenceFundSection: SwitchReferenceFundSection = SwitchReferenceFundSection()
    val pickFundsSection: PickFundsSection = PickFundsSection(onPickFundsClick)
    val sellSwitchInfoSection: SellSwitchInfoMessageSection = SellSwitchInfoMessageSection()
    val switchToFundsSection: SwitchToFundsSection = SwitchToFundsSection()
    /**
     * The same section type is used twice, titled by different string resources: one for the
     * amount to switch and one for the total preliminary amount.
     */
    val amountToSwitchSection: PreliminaryAmountSwitchSection = PreliminaryAmountSwitchSection(R.string.fund_trade_amount_to_switch)
    val totalPreliminaryAmountSection: PreliminaryAmountSwitchSection = PreliminaryAmountSwitchSection(R.string.fund_trade_switch_total_preliminary_amount)
    val preliminaryTaxSection: PreliminaryTaxSection = PreliminaryTaxSection()

    /**
     * Property initializers and init blocks run in declaration order, so every section property
     * above already exists when this block builds the group list.
     */
    init {
        // The maximum comes from an integer resource through the global ApplicationContext rather
        // than the constructor's context, and is formatted into the explanatory copy.
        val maxFunds = ApplicationContext.context!!.resources.getInteger(R.integer.switch_to_funds_max)
        // The list holds the stored section instances themselves, so later updates through the
        // properties change the very objects placed in it.
        O(listOf<Group>(
            referenceFundSection,
            OakHeaderItem(toOakTextOrEmpty(R.string.fund_trade_switch_amount_unit_title)),
            amountUnitChips,
            switchTextInput,
            amountToSwitchSection,
            preliminaryTaxSection,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            pickFundsSection,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakExplanationCopyItem(
                ResourcesUtil.getString(R.string.fund_trade_switch_max_funds, maxFunds).asOakText()
            ),
            OakSpaceItem(OakSpacingSize.DOUBLE),
            switchToFundsSection,
            totalPreliminaryAmountSection,
            sellSwitchInfoSection,
            OakSpaceItem(OakSpacingSize.DOUBLE),
            FundInformationTargetMarketSection(),
            OakFullBleedDividerItem(),
            OakListItem(
                title = MaxTextConfig.of(toOakTextOrEmpty(R.string.fund_trade_fund_detail)),
                onClick = SwitchItemClickHandler(this, 0)
            ),
            OakFullBleedDividerItem(),
            OakListItem(
                title = MaxTextConfig.of(toOakTextOrEmpty(R.string.fund_trade_fund_cost)),
                onClick = SwitchItemClickHandler(this, 1)
            ),
            OakFullBleedDividerItem(),
            OakSpaceItem(OakSpacingSize.TRIPLE),
            OakButtonItem(Button.SIGN, OakText(R.string.generic_approve), onApproveClick),
            OakButtonItem(Button.TEXT, OakText(R.string.generic_cancel), onCancelClick),
            OakSpaceItem(OakSpacingSize.DOUBLE)
        ))
    }
}
