/*
 * Assembles the scrollable start-or-edit monthly savings screen from fixed sections, in the order
 * amount, date, source account, fund allocation, fund information, and confirm buttons. Amount,
 * date, account and allocation sections are refreshed by flow collectors. The adapter does not run
 * these collectors itself; it passes each suspend block to the host through the registration
 * callback. The confirm section is filled once here and is not tied to any state.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import java.time.LocalDate
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.item.AllocationSection
import se.belleto.calritix.feature.monthlysavings.ui.item.AmountSection
import se.belleto.calritix.feature.monthlysavings.ui.item.ConfirmButtonSection
import se.belleto.calritix.feature.monthlysavings.ui.item.DateSection
import se.belleto.calritix.feature.monthlysavings.ui.item.FromAccountSection
import se.belleto.calritix.feature.monthlysavings.ui.item.FundInformationSection
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Both registration functions receive lambdas supplied by this adapter. When and where those
 * lambdas run depends on the caller that supplies these functions.
 */
class MonthlySavingsStartOrEditAdapter(
    viewModel: MonthlySavingsViewModel2,
    registerForUiStateChanges: (suspend () -> Unit) -> Unit,
    registerForSubItemClickHandler: (() -> Unit) -> Unit,
    val onDateSelectionChanged: (onSelected: (LocalDate?) -> Unit) -> Unit,
    val onPeriodicityClick: () -> Unit,
    val onStopDateClick: () -> Unit,
    val onAccountClick: () -> Unit,
    val onRemoveFundsClick: () -> Unit,
    val onAddFundsClick: () -> Unit,
    val onFundInfoClick: () -> Unit,
    val onFundInfoLinkClick: () -> Unit,
    val onConfirmClick: () -> Unit,
    val onCancelClick: () -> Unit,
) : ScrollViewAdapter() {

    init {
        val amountSection = AmountSection(
            viewModel::updateCustomAmountInput,
            viewModel::setSelectedAmountChip
        )
        registerForUiStateChanges {
            // The amount section tracks the dedicated amount state. Date and account sections
            // follow the main UI state, and allocation follows the cart state.
            viewModel.amountUiState.collect(AmountSectionCollector(viewModel, amountSection))
        }

        val dateSection = DateSection(onPeriodicityClick, onStopDateClick, onDateSelectionChanged)
        registerForUiStateChanges {
            viewModel.uiState.collect(DateSectionCollector(dateSection))
        }

        val fromAccountSection = FromAccountSection(onAccountClick)
        // The account section's click handler is given the view model, so it can act on the view
        // model directly.
        registerForSubItemClickHandler { fromAccountSection.onSubItemClick(viewModel) }
        registerForUiStateChanges {
            viewModel.uiState.collect { fromAccountSection.onUiStateChanged(it) }
        }

        // Clearing all selected funds calls the view model directly, while removing or adding
        // funds goes through the screen's callbacks.
        val allocationSection = AllocationSection(onRemoveFundsClick, viewModel::deleteAllSelectedFund, onAddFundsClick)
        registerForUiStateChanges {
            viewModel.cartUiState.collect(AllocationSectionCollector(viewModel, allocationSection))
        }

        // No collector is registered for the fund information section, so it is not rebuilt from
        // any state in this adapter.
        val fundInformationSection = FundInformationSection(onFundInfoClick, onFundInfoLinkClick)

        val confirmButtonSection = ConfirmButtonSection(onConfirmClick, onCancelClick)
        // The label is chosen once from the flow type at construction and does not follow later
        // flow-type changes.
        val confirmButtonLabel = if (viewModel.uiState.value.fundFlowType == MonthlySavingsFundFlowType.EDIT) {
            R.string.generic_save.toOakTextOrEmpty()
        } else {
            R.string.generic_approve.toOakTextOrEmpty()
        }
        confirmButtonSection.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        confirmButtonSection.add(
            OakButtonItem(
                Button.SIGN,
                confirmButtonLabel,
                { confirmButtonSection.onConfirmClick() }
            )
        )
        confirmButtonSection.add(
            OakButtonItem(
                Button.TEXT,
                OakText(R.string.generic_cancel),
                { confirmButtonSection.onCancelClick() }
            )
        )
        confirmButtonSection.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // The order of these add calls sets the on-screen order of the sections.
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(amountSection)
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(dateSection)
        add(fromAccountSection)
        add(allocationSection)
        add(fundInformationSection)
        add(confirmButtonSection)
    }
}
