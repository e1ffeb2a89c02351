/*
 * Rebuilds the start-date section from every main UI state emission. The flow type decides the
 * header, and whether date chips are offered. Choosing the custom chip adds a date picker. When a
 * periodicity other than NONE is set, it adds a link to change how often, followed by a row naming
 * the periodicity with an optional stop-date line. Picker, chip and link callbacks all come from
 * the section passed in.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import com.xwray.groupie.Group
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.DateChipType
import se.belleto.calritix.feature.monthlysavings.ui.item.ChipData
import se.belleto.calritix.feature.monthlysavings.ui.item.ChipGroupItem
import se.belleto.calritix.feature.monthlysavings.ui.item.DatePickerItem
import se.belleto.calritix.feature.monthlysavings.ui.item.DateSection
import se.belleto.calritix.feature.monthlysavings.ui.uistate.MonthlySavingsUiState
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.PeriodicityType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class DateSectionCollector(
    private val section: DateSection,
) : FlowCollector<MonthlySavingsUiState> {

    override suspend fun emit(value: MonthlySavingsUiState) {
        val datePickerError: Boolean = value.isDateError
        val selectedChip = value.selectedDateChip
        val savingsPeriod = value.savingsPeriod
        // The list is built in display order, so the order of these add calls is the order on
        // screen.
        val items = buildList<Group> {
            val fundFlowType = value.fundFlowType
            val isEditFlow = fundFlowType == MonthlySavingsFundFlowType.EDIT
            val headerText = if (isEditFlow.not()) {
                R.string.sni_monthly_savings_date_input_title.toOakTextOrEmpty()
            } else {
                R.string.sni_monthly_savings_edit_date_title.toOakTextOrEmpty()
            }
            add(OakHeaderItem(headerText))

            // Date chips are offered only outside the edit flow. The same error flag marks both
            // the chip group and the picker.
            if (isEditFlow.not()) {
                add(
                    ChipGroupItem(
                        chips = DateChipType.entries.map {
                            ChipData(
                                it,
                                selected = it == selectedChip
                            )
                        },
                        indicatorError = OakText(R.string.sni_monthly_savings_date_error),
                        chipGroupError = datePickerError,
                        onSelectionChange = section::onDateOptionSelected
                    )
                )
            }
            // The picker appears only for the custom chip. It shows the state's selected date and
            // is marked with the shared date error.
            if (selectedChip == DateChipType.CHIP_CUSTOM) {
                add(
                    DatePickerItem(
                        selectedDate = value.selectedDate,
                        hintResId = R.string.sni_monthly_savings_date_picker_start_hint,
                        hasError = datePickerError,
                        onDatePickerClicked = section.onDatePickerClick
                    )
                )
            }

            // Both this block and the next test the same condition, so the link and the
            // periodicity row always appear or disappear together.
            if (savingsPeriod.periodicity != PeriodicityType.NONE) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        text = OakText(R.string.sni_monthly_savings_periodicity_change_how_often),
                        onClick = { section.onPeriodicityClick() }
                    )
                )
            }

            if (savingsPeriod.periodicity != PeriodicityType.NONE) {
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(savingsPeriod.periodicity.getStringResource()), null),
                        secondLineConfig = value.stopDate?.let {
                            TextConfig(
                                OakText(
                                    ResourcesUtil.getString(
                                        R.string.sni_monthly_savings_periodicity_stop_date,
                                        it
                                    )
                                ),
                                null
                            )
                        }
                    )
                )
            }
        }
        // Each emission replaces all of the section's items.
        section.update(items, true)
    }
}
