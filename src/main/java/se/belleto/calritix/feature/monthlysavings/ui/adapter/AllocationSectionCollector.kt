/*
 * Builds the list items for the fund allocation section each time the cart state emits, and hands
 * them to the section as one complete list. It reads the current flow type from the view model's
 * main state at that moment and is not subscribed to it. The number of selected funds and the flow
 * type decide the header and its action, and each fund gets a row showing its allocated amount. An
 * empty-state message and a closing info note or link finish the list.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatAmount
import se.belleto.calritix.feature.monthlysavings.ui.item.AllocationSection
import se.belleto.calritix.feature.monthlysavings.ui.item.ErrorMessageItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class AllocationSectionCollector(
    private val viewModel: MonthlySavingsViewModel2,
    private val section: AllocationSection,
) : FlowCollector<CartUiState> {

    override suspend fun emit(value: CartUiState) {
        // This is a snapshot of the main state. If only the flow type changes, nothing rebuilds
        // here until the cart emits again.
        val viewState = viewModel.uiState.value
        val isAllFundsFlow = viewState.fundFlowType == MonthlySavingsFundFlowType.ALL_FUNDS
        val isEditFlow = viewState.fundFlowType == MonthlySavingsFundFlowType.EDIT
        val noFundAllocatedText = R.string.sni_monthly_savings_edit_no_fund_selected
        val numberOfSelectedFunds = value.funds.size
        // The count picks the plural form of the title. For example, 1 fund and 3 funds give
        // different wordings.
        val headerText = ResourcesUtil.getQuantityString(R.plurals.sni_monthly_savings_allocation_title, numberOfSelectedFunds)
        val items = mutableListOf<Group>()
        items += OakSpaceItem(OakSpacingSize.DOUBLE)
        // A plain header unless several funds are selected, or a single fund while editing
        when {
            numberOfSelectedFunds == 0 || (numberOfSelectedFunds == 1 && isEditFlow.not()) -> {
                items += OakHeaderItem(OakText(headerText))
            }
            // This branch is reached only with exactly one fund in the edit flow, because the
            // first branch already handled the single-fund non-edit case. Its action is wired to
            // the auto-distribution callback.
            numberOfSelectedFunds == 1 -> {
                items += OakHeaderActionItem(
                    OakText(headerText),
                    R.string.sni_monthly_savings_fund_distribution_remove.toOakTextOrEmpty(),
                    onClickListener = section.onAutoDistributionClick
                )
            }
            else -> {
                items += OakHeaderActionItem(
                    OakText(headerText),
                    R.string.sni_monthly_savings_edit_allocation_title.toOakTextOrEmpty(),
                    onClickListener = section.onEditFundAllocationsClick
                )
            }
        }
        // Rows follow the order of the cart's fund list. The helper line shows the fund's own
        // amount, and the right-hand value shows its allocation.
        value.funds.forEach { fund ->
            val helperText = ResourcesUtil.getString(
                R.string.sni_monthly_savings_amount_input_helper_text,
                fund.amount.formatAmount()
            )
            // Allocations are matched to funds by fundId. A fund with no matching allocation item
            // shows "0" instead of failing.
            val allocationAmount = value.allocation.items.find {
                it.fundId == fund.fundId
            }?.amount?.formatAmount() ?: "0"
            val valueText = ResourcesUtil.getString(
                R.string.generic_amount_sek_format,
                allocationAmount
            )
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(fund.name), null),
                secondLineConfig = TextConfig(helperText.toOakText(), null),
                rightValueConfig = ValueConfig(OakText(valueText))
            )
        }
        // With no funds, the same text is shown either as an error item when the cart reports an
        // error, or as plain explanation copy otherwise.
        if (value.funds.isEmpty()) {
            if (value.isError) {
                items += ErrorMessageItem(noFundAllocatedText.toOakTextOrEmpty())
            } else {
                items += OakExplanationCopyItem(noFundAllocatedText.toOakTextOrEmpty())
            }
        }
        when {
            // Reaching the maximum selection takes priority. The add-more-funds link is then
            // hidden even in the all-funds or edit flows.
            value.isMaxSelected -> {
                items += OakInformationAreaItem(
                    null,
                    R.string.sni_monthly_savings_allocation_max_fund_selection.toOakTextOrEmpty(),
                )
            }
            isAllFundsFlow || isEditFlow -> {
                items += OakLinkItem(
                    linkType = OakLink.LinkType.INTERNAL,
                    text = OakText(R.string.sni_monthly_savings_allocation_add_more_funds),
                    onClick = { section.onAddMoreFundsClick() }
                )
            }
        }

        // Every emission rebuilds the section's full item list from scratch rather than patching
        // single rows.
        section.update(items, true)
    }
}
