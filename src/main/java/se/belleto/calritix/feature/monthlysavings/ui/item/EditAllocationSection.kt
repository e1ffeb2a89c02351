/*
 * Rebuilds the whole list for changing fund parts from one EditAllocationUiState. setState turns
 * each fund into a block of spacing, a name heading, an amount field, a remove button and a
 * divider, then adds one summary row with the amount left to distribute. Typed parts and removals
 * don't change the section itself: they go to the two callbacks, and the list changes only when
 * setState is called again with a new state.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationFundUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationUiState
import se.belleto.calritix.savingsinvestments.groupie.BindingCallback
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
 * The funds of the change of the funds' parts: for each fund its part in a field and "Ta bort", then what is left to
 * distribute. A part typed goes to [setAllocatedFund], a removal to [removeAllocatedFund].
 */
class EditAllocationSection(
    private val removeAllocatedFund: (EditAllocationFundUiData) -> Unit,
    private val setAllocatedFund: (EditAllocationFundUiData, Int) -> Unit,
) : Section() {

    fun setState(state: EditAllocationUiState) {
        // The edit flow shows amounts per month. Any other flow type, or a null one, shows plain
        // kronor.
        val suffix = ResourcesUtil.getString(
            if (state.flowType == MonthlySavingsFundFlowType.EDIT) R.string.generic_kr_per_month else R.string.generic_kr
        )
        // Read once per call and used both as each button's text and in each button's id.
        val remove = ResourcesUtil.getString(R.string.sni_monthly_savings_fund_distribution_remove)
        // Groupie's update diffs the new items against the current ones, so a rebuild redraws only
        // what changed. The button id hashes the fund id with the text so that it stays stable
        // across rebuilds. Text that is empty or not a number is passed on as 0. For example, two
        // funds give 2 × 5 items plus the summary, 11 in all.
        update(state.funds.flatMap { fund ->
            listOf(
                OakSpaceItem(OakSpacingSize.TRIPLE),
                OakSubHeaderItem(OakText(fund.name)),
                EditAllocationItem(
                    fund.id,
                    ResourcesUtil.getString(R.string.generic_amount),
                    fund.minAmount.toString(),
                    fund.allocatedAmount.toString(),
                    suffix,
                    fund.hasError,
                    BindingCallback { editText, _ ->
                        setAllocatedFund(fund, editText?.text?.toString()?.toIntOrNull() ?: 0)
                    }
                ),
                OakButtonsItem(
                    Combination.TEXT,
                    ButtonConfig(OakText(remove)) { removeAllocatedFund(fund) },
                    null,
                    Objects.hash(fund.id, remove).toLong()
                ),
                OakFullBleedDividerItem()
            )
        } + OakSectionSummaryItem(
            OakText(R.string.sni_monthly_savings_left_to_distribute),
            OakText(ResourcesUtil.getString(R.string.generic_amount_sek_format, state.leftToDistribute.toString()))
        ))
    }
}
