/*
 * Applies monthly-savings state to the edit-allocation screen through a Runnable whose caseId
 * picks what run does with its untyped source and data. Case 0 seeds the allocation view model
 * from the cart. Case 1 rebuilds the list section from the edit state. Any other id passes the
 * flow type on to the view model.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toFormattedString
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationFundUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationUiState
import se.belleto.calritix.feature.monthlysavings.ui.extensions.toAmountLabel
import se.belleto.calritix.feature.monthlysavings.ui.item.EditAllocationItem
import se.belleto.calritix.feature.monthlysavings.ui.item.EditAllocationSection
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * caseId is fixed at construction, so an instance always runs the same branch; source and data get
 * a type only inside that branch.
 */
class EditAllocationRunnable(val caseId: Int,
                             val source: Any,
                             val data: Any) : Runnable {
    /**
     * If source or data is not the type its branch casts to, run throws a ClassCastException.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                val fragment = source as EditAllocationFragment
                // Each cart fund becomes one allocation entry in cart order, with false as its
                // last argument. If two allocations share a fundId, firstOrNull keeps the first
                // one's amount.
                val uiState = data as CartUiState
                // Carry over the already allocated amount of each selected fund, 0 when it has none
                fragment.allocationViewModel.setAllocations(uiState.funds
                .map { EditAllocationFundUiData(it.fundId, it.name, it.minimumAmount, uiState.allocations.items.firstOrNull { allocation -> allocation.fundId == it.fundId }?.amount?:0, false) }
                .toMutableList())
            }
            1 -> {
                val uiState = source as EditAllocationUiState
                val editAllocationSection = data as EditAllocationSection
                // Only the EDIT flow shows the per-month unit label on amount fields; every other
                // flow shows the plain currency unit.
                val isEditFlow = uiState.flowType == MonthlySavingsFundFlowType.EDIT
                // Each fund yields five items: space, sub-header, amount field, remove button and
                // divider. The summary row comes last, so two funds give eleven items. Typing in
                // the field calls updateAmount, and the button calls deleteFund, on this section
                // for that fund. The button id is Objects.hash of the fundId, which for one value
                // is 31 plus its hash code, so a hash of 7 gives 38. A null leftToDistribute is
                // shown as 0.
                editAllocationSection.update(uiState.allocations.flatMap { fund ->
                    listOf(
                        OakSpaceItem(OakSpacingSize.TRIPLE),
                        OakSubHeaderItem(fund.name),
                        EditAllocationItem(fund.fundId,
                            ResourcesUtil.getString(R.string.generic_amount),
                            fund.minimumAmount.toAmountLabel(),
                            fund.amount.toString(),
                            if (isEditFlow) ResourcesUtil.getString(R.string.generic_sek_per_month_long) else ResourcesUtil.getString(R.string.generic_sek),
                            fund.hasError,
                            { amount -> editAllocationSection.updateAmount(fund, amount) }),
                        OakButtonsItem(Combination.TEXT,
                            null,
                            ButtonConfig(
                                text = ResourcesUtil.getString(R.string.sni_monthly_savings_fund_distribution_remove).toOakText(),
                                contentDescription = "${ResourcesUtil.getString(R.string.sni_monthly_savings_fund_distribution_remove)} ${fund.name}".toOakText(),
                                onClickListener = { editAllocationSection.deleteFund(fund) }
                            ),
                            Objects.hash(fund.fundId).toLong()),
                        OakFullBleedDividerItem()
                    )
                } + listOf(
                    OakSectionSummaryItem(
                        OakText(R.string.sni_monthly_savings_left_to_distribute),
                        OakText(ResourcesUtil.getFormattedString(R.string.generic_amount_sek_format, (uiState.leftToDistribute ?: 0).toFormattedString()))
                    )), true)
            }
            else -> {
                val fragment = source as EditAllocationFragment
                val uiState = data as MonthlySavingsUiState

                // Every caseId other than 0 and 1 ends here and only forwards the flow type.
                fragment.allocationViewModel.setFlowType(uiState.flowType)
            }
        }
    }
}
