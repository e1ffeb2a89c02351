/*
 * Builds the pension calculator form as a Groupie section whose rows read from one state supplier
 * and report each edit back as a modified copy of that state. buildItems rebuilds the whole list
 * from the current state, including the optional extended-calculation rows. It calls updateSummary
 * so the nested summary section is filled before the list is handed to update. updateSummary can
 * also run alone to refresh only the two derived figures, and the input rows are kept in fields so
 * applyPlaceholder can show or clear their validation messages after a build.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import java.util.Objects
import kotlin.math.roundToInt
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addSpacing
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.pensionprivate.calculator.viewmodel.CalculationFormState
import se.belleto.calritix.feature.pensionprivate.common.view.BackgroundColorWrapperItem
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * stateProvider is read inside each lambda, so callbacks see the state at event time rather than
 * at build time. Text edits and most chip choices go to onIncomeChanged, the yes/no choice goes to
 * onAmountChanged, and the remaining lambdas are notifications without a state argument.
 */
class CalculationSection(
    val onIncomeChanged: (CalculationFormState) -> Unit,
    val onAmountChanged: (CalculationFormState) -> Unit,
    val onCalculateClicked: () -> Unit,
    val stateProvider: () -> CalculationFormState,
    val onInfoClicked: () -> Unit,
    val onPlanChanged: () -> Unit,
    val onPickerClicked: () -> Unit,
) : Section() {

    /**
     * These point at the input rows of the latest buildItems call so applyPlaceholder can target
     * them; grossIncomeItem and retirementAgeItem are replaced on every build.
     */
    var grossIncomeItem: SniTextInputItem? = null
    var retirementAgeItem: SniTextInputItem? = null
    /**
     * These three are assigned only when hasExtendedCalculation is true during a build.
     */
    var publicPensionItem: SniTextInputItem? = null
    var occupationalPensionItem: SniTextInputItem? = null
    var privateSavingsItem: SniTextInputItem? = null
    /**
     * A nested section holds the summary rows, so updateSummary can replace just these rows
     * without rebuilding the form.
     */
    val summarySection = Section()

    // Shows the given message while validation is active and the value is missing, otherwise clears it.
    fun applyPlaceholder(item: SniTextInputItem?, value: String?, resId: Int) {
        // A null item is skipped. The message appears only if validation is on in the current
        // state and value is null; an empty string counts as present and clears the message.
        item?.applyError(
            if (stateProvider().showValidation && value == null) ResourcesUtil.getString(resId)
            else ResourcesUtil.getString(R.string.generic_empty)
        )
    }

    /**
     * Which rows exist and the chip labels are fixed by the state at call time, so a state change
     * that adds or removes rows, such as the extended fields or the custom parts chip, shows only
     * after another call.
     */
    fun buildItems() {
        val items = mutableListOf<Group>()

        items += OakPageTitleItem(OakText(R.string.pension_calculator_title))
        items += OakCopyTextItem(OakText(R.string.sni_generic_all_fields_required))
        // The initial text falls back to the empty string resource when no income is stored; edits
        // are stored as the raw string, unparsed.
        items += SniTextInputItem(
            text = stateProvider().grossIncome ?: ResourcesUtil.getString(R.string.generic_empty),
            hintResId = R.string.pension_calculator_gross_income,
            suffixText = ResourcesUtil.getString(R.string.pension_sek_per_month),
            onTextChanged = { onIncomeChanged(stateProvider().copy(grossIncome = it)) },
            isNumeric = true
        ).also { grossIncomeItem = it }

        items += OakSpaceItem()

        items += OakDetailHeaderItem(OakText(R.string.pension_calculator_desired_amount))
        val partsText = ResourcesUtil.getString(R.string.generic_empty)
        // A stored partsOfSalary adds a fifth chip for that value before the fill chip; for
        // example, "65" gives chips 60, 70, 80, 65 and fill, and without it there are four chips.
        val partsChips = if (stateProvider().partsOfSalary == null) {
            listOf(
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "60"),
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "70"),
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "80"),
                ResourcesUtil.getString(R.string.pension_calculator_fill_parts_chip)
            )
        } else {
            listOf(
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "60"),
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "70"),
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, "80"),
                ResourcesUtil.getString(R.string.pension_calculator_parts_of_salary_chip, stateProvider().partsOfSalary),
                ResourcesUtil.getString(R.string.pension_calculator_fill_parts_chip)
            )
        }
        // The chips' percentages; the last chip opens the screen where the customer types one.
        val partsPercents = listOf(60, 70, 80) + listOfNotNull(stateProvider().partsOfSalary?.toIntOrNull())
        // lastIndexOf makes a custom value equal to a preset, such as 70, mark the custom chip at
        // index 3 instead of the preset at index 1; a percent not in the list yields -1.
        items += ChipGroupItem(
            explanationText = partsText,
            options = partsChips,
            chipStyle = OakChip.Style.CHOICE,
            getSelectedIds = { listOf(partsPercents.lastIndexOf(stateProvider().allocationPercent)) },
            getHiddenIds = { null },
            onSelectionChanged = { index, checked ->
                when {
                    // Unchecking is ignored, so only a newly chosen chip acts.
                    !checked -> Unit
                    // Indexes below partsPercents.size set the allocation, and anything past it,
                    // the fill chip, goes to onInfoClicked. If partsOfSalary does not parse as an
                    // integer, the list stays at three entries, so the custom chip at index 3 also
                    // goes to onInfoClicked.
                    index < partsPercents.size -> onIncomeChanged(stateProvider().copy(allocationPercent = partsPercents[index]))
                    else -> onInfoClicked()
                }
            }
        )

        // A non-numeric entry stores null instead of failing.
        items += SniTextInputItem(
            text = stateProvider().retirementAge?.toString() ?: ResourcesUtil.getString(R.string.generic_empty),
            hintResId = R.string.pension_calculator_retirement_age,
            suffixText = ResourcesUtil.getString(R.string.pension_years),
            onTextChanged = { onIncomeChanged(stateProvider().copy(retirementAge = it.toIntOrNull())) },
            isNumeric = true
        ).also { retirementAgeItem = it }

        items += OakSpaceItem()

        items += OakDetailHeaderItem(OakText(R.string.pension_calculator_payout_duration))
        val durationText = ResourcesUtil.getString(R.string.generic_empty)
        val durationChips = listOf(
            ResourcesUtil.getString(R.string.pension_calculator_duration_chip, "5"),
            ResourcesUtil.getString(R.string.pension_calculator_duration_chip, "10"),
            ResourcesUtil.getString(R.string.pension_calculator_duration_chip, "15"),
            ResourcesUtil.getString(R.string.pension_calculator_duration_chip, "20"),
        )
        // These values stay strings so they compare directly with the stored payoutDuration; a
        // missing or different value gives index -1 in getSelectedIds.
        val durations = listOf("5", "10", "15", "20")
        items += ChipGroupItem(
            explanationText = durationText,
            options = durationChips,
            chipStyle = OakChip.Style.CHOICE,
            getSelectedIds = { listOf(durations.indexOf(stateProvider().payoutDuration)) },
            getHiddenIds = { null },
            onSelectionChanged = { index, checked ->
                if (checked) onIncomeChanged(stateProvider().copy(payoutDuration = durations[index]))
            }
        )

        items += OakSpaceItem()
        items += OakDetailHeaderItem(OakText(R.string.pension_calculator_extended_calculation_title))
        items += OakExplanationCopyItem(
            text = OakText(R.string.pension_calculator_extended_calculation_copy)
        )

        val extendedText = ResourcesUtil.getString(R.string.generic_empty)
        val yesNoChips = listOf(
            ResourcesUtil.getString(R.string.generic_yes),
            ResourcesUtil.getString(R.string.generic_no)
        )
        // Index 0 is yes and index 1 is no. A tap that matches the current flag does nothing, so
        // only a real switch reaches onAmountChanged.
        items += ChipGroupItem(
            explanationText = extendedText,
            options = yesNoChips,
            chipStyle = OakChip.Style.CHOICE,
            getSelectedIds = { listOf(if (stateProvider().hasExtendedCalculation) 0 else 1) },
            getHiddenIds = { null },
            onSelectionChanged = { index, checked ->
                if (checked && (index == 0) != stateProvider().hasExtendedCalculation) {
                    onAmountChanged(stateProvider().copy(hasExtendedCalculation = index == 0))
                }
            }
        )

        // The extended rows exist only while the flag is on.
        if (stateProvider().hasExtendedCalculation) {
            publicPensionItem = SniTextInputItem(
                text = stateProvider().publicPension ?: ResourcesUtil.getString(R.string.generic_empty),
                hintResId = R.string.pension_calculator_extended_public_pension,
                suffixText = ResourcesUtil.getString(R.string.generic_kr),
                onTextChanged = { onIncomeChanged(stateProvider().copy(publicPension = it)) },
                isNumeric = true
            )

            occupationalPensionItem = SniTextInputItem(
                text = stateProvider().occupationalPension ?: ResourcesUtil.getString(R.string.generic_empty),
                hintResId = R.string.pension_calculator_extended_occupational_pension,
                suffixText = ResourcesUtil.getString(R.string.generic_kr),
                onTextChanged = { onIncomeChanged(stateProvider().copy(occupationalPension = it)) },
                isNumeric = true
            )

            privateSavingsItem = SniTextInputItem(
                text = stateProvider().privateSavings ?: ResourcesUtil.getString(R.string.generic_empty),
                hintResId = R.string.pension_calculator_extended_private_savings,
                suffixText = ResourcesUtil.getString(R.string.generic_kr),
                onTextChanged = { onIncomeChanged(stateProvider().copy(privateSavings = it)) },
                isNumeric = true
            )

            val findPlanLink = OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.pension_calculator_extended_find_pension_plan_info),
                onClick = { onPickerClicked() }
            )

            // The picker subtitle prefers popupMessage, then label, then the empty string; for
            // example, a plan without a popupMessage shows its label.
            val selectedPlan = stateProvider().occupationalPensionPlan
            val selectedPlanName = selectedPlan?.popupMessage
            val selectedPlanDescription = selectedPlan?.label
            // listOfNotNull accepts the nullable field types of the three inputs, which were
            // assigned just above.
            items += listOfNotNull(
                findPlanLink,
                publicPensionItem,
                occupationalPensionItem,
                privateSavingsItem,
                OakPickerItem(
                    title = OakText(R.string.pension_calculator_extended_occupational_pension_type),
                    subtitleConfig = TextConfig(
                        OakText(selectedPlanName ?: selectedPlanDescription ?: ResourcesUtil.getString(R.string.generic_empty))
                    ),
                    onClick = { onPlanChanged() }
                ),
                OakSpaceItem()
            )
        }

        // This runs before the summary and button are appended, so it acts only on the rows
        // gathered so far.
        items.addSpacing()
        items += summarySection

        // Fills summarySection before the list is published, so the first render already shows the
        // figures.
        updateSummary()

        items += OakSpaceItem(size = OakSpacingSize.DOUBLE)
        items += OakButtonItem(
            Button.PRIMARY,
            OakText(R.string.pension_calculator_calculate_button),
            { onCalculateClicked() }
        )

        // Passing true lets Groupie detect moved rows when it diffs against the previous list.
        update(items.toList(), true)
    }

    /**
     * Recomputes the two figures from the current state and replaces only summarySection's
     * content; a missing or unparsable input shows a dash instead of a number.
     */
    fun updateSummary() {
        var savingTimeText = ResourcesUtil.getString(R.string.pension_calculator_duration_chip, "—")
        val retirementAge = stateProvider().retirementAge
        if (retirementAge != null) {
            try {
                // A null duration becomes an empty string, so toInt throws and the catch keeps the
                // dash.
                val payoutDuration = stateProvider().payoutDuration ?: ""
                val used = payoutDuration.toInt()
                // Saving time is the retirement age minus the payout years; for example, 65 - 20 =
                // 45.
                val computed = retirementAge - used

                // A result of zero or less keeps the dash.
                if (computed > 0) {
                    savingTimeText = ResourcesUtil.getString(R.string.pension_calculator_duration_chip, computed)
                }
            } catch (e: NumberFormatException) {
                // Keeps the placeholder text.
            }
        }

        var desiredPensionText = ResourcesUtil.getString(R.string.pension_amount_per_month, "—")
        val grossIncome = stateProvider().grossIncome
        if (grossIncome != null) {
            try {
                // Income with non-digits or beyond Int range throws NumberFormatException and
                // keeps the dash. For example, 33 333 at 70 % gives 23 333.1, which is 233.331
                // hundreds; that rounds to 233 and shows as 23 300.
                val income = grossIncome.toInt()
                // Rounded to whole hundreds.
                val amount = (stateProvider().allocationPercent.toDouble() / 100 * income / 100.0).roundToInt() * 100
                desiredPensionText = ResourcesUtil.getString(R.string.pension_amount_per_month, amount.formatAmount())
            } catch (e: NumberFormatException) {
                // Keeps the placeholder text.
            }
        }

        // Row ids come only from the layout and the label, never the value, so a new value keeps
        // the same id and the diff can match the row. The wrapper id combines both labels in the
        // same way.
        summarySection.update(
            listOf(
                BackgroundColorWrapperItem(
                    listOf(
                        OakSectionSummaryItem(
                            label = OakText(R.string.pension_calculator_saving_time),
                            value = OakText(savingTimeText),
                            itemId = Objects.hash(
                                R.layout.oak_section_summary,
                                OakText(R.string.pension_calculator_saving_time)
                            ).toLong()
                        ).withFormattedDescription(),
                        OakSectionSummaryItem(
                            label = OakText(R.string.pension_calculator_desired_pension),
                            value = OakText(desiredPensionText),
                            itemId = Objects.hash(
                                R.layout.oak_section_summary,
                                OakText(R.string.pension_calculator_desired_pension)
                            ).toLong()
                        ).withFormattedDescription(),
                    ),
                    Objects.hash(
                        OakText(R.string.pension_calculator_saving_time),
                        OakText(R.string.pension_calculator_desired_pension)
                    ).toLong()
                )
            ),
            true
        )
    }
}
