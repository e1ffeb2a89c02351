/*
 * Rebuilds the monthly amount section whenever the amount state emits. It uses the current flow
 * type from the main state to choose the header, and to decide whether the preset amount chips are
 * shown. When the custom chip is selected, it adds an input field whose error and helper text come
 * from the amount state's error flag, its entered text and its minimum amount. The finished list
 * replaces the section's items.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.AmountChipType
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.amountTextOrEmpty
import se.belleto.calritix.feature.monthlysavings.ui.extensions.formatAmount
import se.belleto.calritix.feature.monthlysavings.ui.item.AmountInputItem
import se.belleto.calritix.feature.monthlysavings.ui.item.AmountSection
import se.belleto.calritix.feature.monthlysavings.ui.item.ChipData
import se.belleto.calritix.feature.monthlysavings.ui.item.ChipGroupItem
import se.belleto.calritix.feature.monthlysavings.ui.uistate.AmountUiState
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

internal class AmountSectionCollector(
    private val viewModel: MonthlySavingsViewModel2,
    private val section: AmountSection,
) : FlowCollector<AmountUiState> {

    override suspend fun emit(value: AmountUiState) {
        val viewState = viewModel.uiState.value
        val isEditFlow = viewState.fundFlowType == MonthlySavingsFundFlowType.EDIT
        // The minimum amount is what appears in both error messages and in the helper text.
        val userInputAmount = value.minimumAmount
        val selectedChip = value.selectedChip
        val items = mutableListOf<Group>()
        val headerOakText = if (isEditFlow) {
            R.string.sni_monthly_savings_edit_amount_title.toOakTextOrEmpty()
        } else {
            R.string.sni_monthly_savings_amount_input_title.toOakTextOrEmpty()
        }
        items += OakHeaderItem(headerOakText)
        // Chips are left out in the edit flow, so there only a custom input can appear, and only
        // if the state already holds the custom chip.
        if (isEditFlow.not()) {
            items += ChipGroupItem(
                chips = AmountChipType.entries.map {
                    ChipData(it, selected = it == selectedChip)
                },
                indicatorError = OakText(R.string.sni_monthly_savings_amount_error),
                chipGroupError = value.isChipGroupError,
                onSelectionChange = section::onAmountOptionSelected
            )
        }
        if (selectedChip == AmountChipType.CHIP_CUSTOM) {
            val error: String?
            val minAmount = ResourcesUtil.getString(
                R.string.sni_monthly_savings_amount_input_min_amount_error_text,
                userInputAmount.formatAmount()
            )
            val emptyText = ResourcesUtil.getString(
                R.string.sni_monthly_savings_amount_input_empty_error_text,
                userInputAmount.formatAmount()
            )
            // The edit flow shows a per-month suffix, while the start flow shows just the
            // currency.
            val suffix = if (isEditFlow) ResourcesUtil.getString(R.string.generic_sek_per_month_long) else ResourcesUtil.getString(R.string.generic_sek)
            val hasError = value.isAmountError
            val userInput = value.customAmount
            val isInputTextEmpty = userInput.amountTextOrEmpty().isEmpty()
            // An empty field with the error flag set shows the empty-input message. Text present
            // with the flag set shows the minimum-amount message. No flag means no error.
            error = when {
                isInputTextEmpty && hasError -> emptyText
                hasError -> minAmount
                else -> null
            }
            val helperText = when {
                // The helper text is hidden while any error shows or when the minimum is zero or
                // negative. For example, a minimum of 100 with no error gives a helper text
                // containing 100.
                userInputAmount <= 0 || error != null -> {
                    ""
                }
                else -> {
                    ResourcesUtil.getString(R.string.sni_monthly_savings_amount_input_helper_text, userInputAmount)
                }
            }
            items += AmountInputItem(
                text = userInput.amountTextOrEmpty(),
                hint = ResourcesUtil.getString(R.string.generic_amount),
                suffix = suffix,
                helperText = helperText,
                errorText = error,
                onEnteredCustomAmount = section.onCustomAmountInput
            )
        }

        // The whole section list is replaced on each emission.
        section.update(items, true)
    }

}
