/*
 * Renders one SwitchUiState into the sections of FundSwitchAdapter each time the fragment's state
 * collector emits. It updates the pick funds prompt and its error, and rebuilds the list of target
 * funds under a header chosen by how many funds there are. It then refreshes the info, total,
 * amount and preliminary tax sections. When the state asks for it, it also opens the preliminary
 * tax bottom sheet.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigateToAction
import se.belleto.calritix.feature.fundTrade.domian.model.SwitchFundAmountUnit
import se.belleto.calritix.feature.fundTrade.extentions.parseAmount
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.adapter.FundSwitchAdapter
import se.belleto.calritix.feature.fundTrade.ui.uiState.SwitchUiState
import se.belleto.calritix.feature.fundTrade.ui.view.bottomsheet.PreliminaryTaxBottomSheet
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

internal suspend fun SwitchUiState.updateFundContent(fragment: FundSwitchFragment, adapter: FundSwitchAdapter) {
    val fundsSectionHidden = isPickFundsHidden
    val unit = amountData.unit
    // The resource id is resolved to text here; a null id gives a null message.
    val errorMessage = errorMessageRes?.let { ResourcesUtil.getString(it) }
    // The section is visible only when isPickFundsHidden is false.
    adapter.pickFundsSection.update(errorMessage, !fundsSectionHidden)

    val funds = distributions
    val totalAmount = totalAmount

    // Both actions are handed to header items; which one is used depends on the fund count below.
    val onPickFundClick: () -> Unit = {
        fragment.navigateToAction(ActionOnlyNavDirections(R.id.toFundDistribution))
    }

    val onRemovePickedFund: () -> Unit = {
        fragment.onRemoveFund()
    }

    val adapterContext = adapter.context
    val contentItems = buildList<Item<*>> {
        // One fund offers a remove action labelled with that fund's name, and two or more offer
        // editing the distribution; zero funds fall to the plain header with no action.
        val header: Item<*> = when (funds.size) {
            1 -> {
                // Falls back to an empty name when the entry has none.
                val fundName = funds.firstOrNull()?.entry?.name() ?: ""
                val contentDescription = ResourcesUtil.getFormattedString(
                    R.string.fund_trade_switch_fund_remove_fund_content_description,
                    fundName
                )
                OakHeaderActionItem(
                    title = OakText(R.string.fund_trade_switch_chosen_fund),
                    actionText = OakText(R.string.fund_trade_switch_fund_remove_fund),
                    contentDescription = contentDescription?.let { OakText(it) },
                    onActionClick = onRemovePickedFund
                )
            }

            in 2..Int.MAX_VALUE -> OakHeaderActionItem(
                title = OakText(R.string.fund_trade_switch_chosen_funds),
                actionText = OakText(R.string.fund_trade_switch_fund_distribution),
                contentDescription = OakText(R.string.fund_trade_switch_fund_edit_content_description),
                onActionClick = onPickFundClick
            )

            else -> OakHeaderItem(
                text = OakText(R.string.fund_trade_switch_chosen_funds)
            )
        }
        add(header)

        // An empty fund list shows an explanation row instead of fund rows.
        if (funds.isEmpty()) {
            add(OakExplanationCopyItem(text = OakText(R.string.fund_trade_switch_no_added_funds)))
        } else {
            addAll(
                funds.map { data ->
                    val whatHappensNext = if (featureFlags.isEnabled("sb-1177_execution_beast_mode")) {
                        MaxTextConfig.create(
                            OakText(adapterContext.getString(R.string.fund_trade_what_happens_next, data.executionInfo))
                        )
                    } else {
                        null
                    }
                    val title = MaxTextConfig.create(data.entry.name().toOakText())
                    // Rounds to a whole percent, so a share of 0.29 shows as "29 %" as entered.
                    val percentage = MaxValueConfig.create(OakText("${(100 * data.share).roundToInt()} %"))
                    // Share of the total amount that goes to this fund
                    val fundAmount = adapterContext.getString(
                        R.string.generic_amount_sek_format,
                        (totalAmount.parseAmount() * data.share).formatAmount()
                    ).toOakText()
                    // The sub value carries the fund amount computed above; for example, a total
                    // that parses to 1000 with a share of 0.25 gives 250.
                    // MaxLinesConfig(Int.MAX_VALUE) lets it wrap without a line limit.
                    OakListItem(
                        title = title,
                        subtitle = whatHappensNext,
                        value = percentage,
                        subValue = ValueConfig(
                            fundAmount,
                            R.color.oak_alias_text_medium,
                            MaxLinesConfig(Int.MAX_VALUE)
                        )
                    )
                }
            )
        }
    }
    // The whole target fund list is replaced on every render.
    adapter.switchToFundsSection.update(contentItems, true)

    val context = fragment.requireContext()
    // When shouldShow is false, the info section is not updated and keeps whatever it showed
    // before.
    sellSwitchInfo.let { dataModel ->

        if (!dataModel.shouldShow) return@let

        adapter.sellSwitchInfoSection.update(
            context = context,
            dataModel = dataModel,
            titleRes = R.string.fund_trade_info_message_switch_title,
            bodyRes = R.string.fund_trade_info_message_switch_body
        )
    }

    // Allocations can be edited only when more than one fund is picked.
    val editAllocations = funds.size > 1

    adapter.totalPreliminaryAmountSection.update(
        amount = totalAmount,
        editAllocations = editAllocations
    )

    // The amount warning appears when the selected unit is PERCENTAGE or SHARE.
    val showAmountWarning = unit.isSelected(SwitchFundAmountUnit.PERCENTAGE) ||
            unit.isSelected(SwitchFundAmountUnit.SHARE)
    adapter.amountToSwitchSection.update(
        amount = totalAmount,
        showAmountWarning = showAmountWarning
    )
    // Without preliminary tax this section is not updated and keeps its earlier content.
    if (hasPreliminaryTax()) {
        adapter.preliminaryTaxSection.update(adapter.onFundCostClick)
    }
    // The sheet is shown on every render in which showPreliminaryTaxSheet is set, and it receives
    // the tax, gain and loss values, any of which may be null.
    if (showPreliminaryTaxSheet) {
        PreliminaryTaxBottomSheet.show(
            fragmentManager = fragment.parentFragmentManager,
            preliminaryTax = preliminaryTax?.tax,
            preliminaryTaxGain = preliminaryTax?.gain,
            preliminaryTaxLoss = preliminaryTax?.loss
        )
    }
}
