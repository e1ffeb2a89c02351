package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Section
import java.time.LocalDate
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.domain.model.DateChipType
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The monthly amount of the start screen: a preset chip or an amount typed (drawn by AmountSectionCollector). */
internal class AmountSection(
    val onCustomAmountInput: (String) -> Unit,
    private val onAmountChipSelected: (AmountChipType) -> Unit,
) : Section() {
    fun onAmountOptionSelected(option: Any) = onAmountChipSelected(option as AmountChipType)
}

/**
 * The day the saving is first drawn (drawn by DateSectionCollector): "Välj dag" opens the calendar, whose date
 * [onDateSelectionChanged] hands on; how often it is drawn, and its end.
 */
internal class DateSection(
    val onPeriodicityClick: () -> Unit,
    val onStopDateClick: () -> Unit,
    private val onDateSelectionChanged: (onSelected: (LocalDate?) -> Unit) -> Unit,
) : Section() {
    val onDatePickerClick: () -> Unit = { onDateSelectionChanged {} }

    fun onDateOptionSelected(option: Any) {
        if (option == DateChipType.CHIP_CUSTOM) onDatePickerClick()
    }
}

/** The account the saving is drawn from; a tap chooses another. */
internal class FromAccountSection(private val onAccountClick: () -> Unit) : Section() {

    /** The customer's accounts are fetched for the choice. */
    fun onSubItemClick(viewModel: MonthlySavingsViewModel2) = viewModel.loadAccounts()

    fun onUiStateChanged(state: MonthlySavingsUiState) {
        val account = state.account
        update(listOf(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(OakText(R.string.sni_monthly_savings_from_account_label)),
            OakListItem(
                firstLineConfig = TextConfig(account?.name?.let { OakText(it) } ?: OakText(R.string.sni_monthly_savings_account_choose), null),
                secondLineConfig = account?.fullyFormattedNumber?.let { TextConfig(OakText(it), null) },
                errorMessages = if (state.isAccountError) listOf(OakText(R.string.sni_monthly_savings_account_choose_an_account_error)) else emptyList(),
                onItemClick = onAccountClick
            )
        ), true)
    }
}

/** The funds of the saving and each one's part of the amount (drawn by AllocationSectionCollector). */
internal class AllocationSection(
    val onEditFundAllocationsClick: () -> Unit,
    val onAutoDistributionClick: () -> Unit,
    val onAddMoreFundsClick: () -> Unit,
) : Section()

/**
 * The funds' information ([onFundInfoClick]) and their costs ([onFundInfoLinkClick]), the rows the change of a saving
 * shows for them.
 */
internal class FundInformationSection(val onFundInfoClick: () -> Unit, val onFundInfoLinkClick: () -> Unit) : Section() {
    init {
        add(OakFullBleedDividerItem())
        add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_fund_information)), onItemClick = onFundInfoClick))
        add(OakFullBleedDividerItem())
        add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_monthly_savings_cost_and_charges)), onItemClick = onFundInfoLinkClick))
        add(OakFullBleedDividerItem())
    }
}

/** "Godkänn" (or "Spara" for a change) and "Avbryt". */
internal class ConfirmButtonSection(val onConfirmClick: () -> Unit, val onCancelClick: () -> Unit) : Section()
