/*
 * Builds one step of a pension questionnaire as a Groupie section: a step header, two numeric
 * inputs for the income pension and premium pension totals, and a footer with a help link plus
 * continue and cancel buttons. Each edit parses the typed text, writes it into the questionUi copy
 * held in this section, clears both fields' errors and fires callback. Continue hands
 * salaryExchangeCallback whatever questionUi holds at click time, so it carries every edit made so
 * far. All content is built while the object is constructed and pushed once in init.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import android.text.InputType
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.PensionQuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Validations
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.DismissCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.SalaryExchangeCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatNullableAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.NationalPension
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * Section that represents national pension question
 */
internal class PensionQuestionNationalSection(
    private var questionUi: PensionQuestionUi,
    salaryExchangeCallback: SalaryExchangeCallback,
    cancelCallback: DismissCallback,
    helpCallback: DismissCallback,
    minPensionCallback: DismissCallback,
    private val callback: DismissCallback,
) : Section() {

    /**
     * Read once at construction, so later changes to the session's validations do not reach the
     * filters or helper texts built below.
     */
    private val pensionValidations: Validations.Pensions? = CustomerInventorySession.validations?.pensions

    /**
     * The lambda refers to secondarySection before that property is initialised; this works
     * because the lambda only runs on user input, after construction has finished.
     */
    private val primarySection: TextInputWithAttentionSection = TextInputWithAttentionSection(
        onValueChange = {
            val input = it.parseLocalizedDouble() ?: -1.0
            setAmount(PensionUiType.INCOME_PENSION_TOTAL, input.toString())
            updateValidation(this, primarySection, false)
            updateValidation(this, secondarySection, false)

            callback.invoke()
        },
        inputFilter = TextInputItem.StyledFilterMinMax(
            pensionValidations?.national?.range?.min.unboxOrZero(),
            pensionValidations?.national?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )

    /**
     * Mirrors primarySection for the premium total and uses the premium range instead of the
     * national one.
     */
    private val secondarySection: TextInputWithAttentionSection = TextInputWithAttentionSection(
        onValueChange = {
            val input = it.parseLocalizedDouble() ?: -1.0
            setAmount(PensionUiType.PREMIUM_PENSION_TOTAL, input.toString())
            updateValidation(this, primarySection, false)
            updateValidation(this, secondarySection, false)
            callback.invoke()
        },
        inputFilter = TextInputItem.StyledFilterMinMax(
            pensionValidations?.premium?.range?.min.unboxOrZero(),
            pensionValidations?.premium?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )

    /**
     * step is the question type's position and maxStep is the count of PensionQuestionType
     * entries, so the header shows progress through the whole question sequence.
     */
    private val headerItems: List<Group> = listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakPageTitleStepsItem(
            step = PensionQuestionUiType.positionOf(questionUi.type),
            maxStep = PensionQuestionType.entries.size,
            titleText = questionUi.type.title.toOakTextOrEmpty()
        ),
        OakSpaceItem(OakSpacingSize.DEFAULT),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_national_description
                .toOakTextOrEmpty()
        ),
        OakLinkItem(
            linkType = OakLink.LinkType.EXTERNAL,
            text = R.string.sni_advisory_data_pension_question_min_pension
                .toOakTextOrEmpty(),
            onClick = minPensionCallback
        ),
        OakSpaceItem(OakSpacingSize.TRIPLE)
    )

    /**
     * The apply blocks fill each input with its stored amount and its range helper text before the
     * sections are added to the list.
     */
    private val groups: List<Group> = listOf(
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_economy_question_all_fields_obligatory
                .toOakTextOrEmpty()
        ),
        OakSpaceItem(OakSpacingSize.TRIPLE),
        primarySection.apply {
            // In the helper text the minimum is inserted as a plain number, while the maximum goes
            // through formatNullableAmount.
            setInputWithDetails(
                text = formatAmount(PensionUiType.INCOME_PENSION_TOTAL),
                suffix = ResourcesUtil.getString(R.string.generic_kr),
                helperText = ResourcesUtil.getString(
                    R.string.sni_advisory_data_economy_summary_accommodation_house_range,
                    pensionValidations?.national?.range?.min.unboxOrZero().toString(),
                    pensionValidations?.national?.range?.max.unboxOrZero().toDouble().formatNullableAmount()
                ),
                errorMessage = null,
                details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_summary_type_earned_national),
            )
        },
        OakSpaceItem(OakSpacingSize.DOUBLE),
        secondarySection.apply {
            setInputWithDetails(
                text = formatAmount(PensionUiType.PREMIUM_PENSION_TOTAL),
                suffix = ResourcesUtil.getString(R.string.generic_kr),
                helperText = ResourcesUtil.getString(
                    R.string.sni_advisory_data_economy_summary_accommodation_house_range,
                    pensionValidations?.premium?.range?.min.unboxOrZero().toString(),
                    pensionValidations?.premium?.range?.max.unboxOrZero().toDouble().formatNullableAmount()
                ),
                errorMessage = null,
                details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_summary_type_earned_premium),
            )
        },
    )

    /**
     * Wraps the callbacks in lambdas, so continue reads questionUi when clicked and not when the
     * footer is built.
     */
    private val footerItems: List<Group> = listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = R.string.sni_advisory_data_pension_question_national_link_title
                .toOakTextOrEmpty(),
            onClick = { helpCallback.invoke() }
        ),
        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = R.string.generic_continue.toOakTextOrEmpty(),
                onClick = { salaryExchangeCallback.invoke(questionUi) }
            ),
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = { cancelCallback.invoke() }
            )
        )
    )

    init {
        // Passes true as the second argument to Section.update, which asks Groupie to detect moved
        // items while diffing.
        update(headerItems + groups + footerItems, true)
    }

    /**
     * Looks up the stored value for the type. A stored "-" shows as an empty field, and any other
     * value is parsed and then formatted. A missing item reaches formatNullableAmount as null.
     */
    private fun formatAmount(type: PensionUiType): String {
        // The cast requires pensionData to be a NationalPension; any other type throws
        // ClassCastException here and in the methods below.
        val pension = questionUi.pensionData as NationalPension
        return with(pension.items.find { it.type == type }?.value) {
            if (this == "-") "" else this?.parseLocalizedDouble().formatNullableAmount()
        }
    }

    // Returns -1.0 when the amount is missing or cannot be parsed
    private fun parseAmount(type: PensionUiType): Double {
        val pension = questionUi.pensionData as NationalPension
        // Strips all whitespace and turns commas into dots before parsing, so "12 500,5" becomes
        // "12500.5" and yields 12500.5.
        return pension.items.find { it.type == type }?.value?.filterNot { it.isWhitespace() }
            ?.replace(oldValue = ",", newValue = ".")?.toDoubleOrNull()
            ?: -1.0
    }

    /**
     * Replaces questionUi with a copy in which the item of the given type carries the new value,
     * appending that item if it is missing.
     */
    private fun setAmount(type: PensionUiType, value: String) {
        val pension = questionUi.pensionData as NationalPension
        // Works on a mutable copy of the items and never changes the existing list in place.
        val mutItems = pension.items.toMutableList()
        val findItem = mutItems.find { it.type == type }
        if (findItem != null) {
            val mutItemIndex = mutItems.indexOf(findItem)
            // Parses the value again and falls back to -1.0, so "1500.0" stays "1500.0" and "abc"
            // is stored as "-1.0".
            val updatedItem = findItem.copy(value = (value.toDoubleOrNull()
                ?: -1.0).toString())
            mutItems[mutItemIndex] = updatedItem
        } else {
            // A new item gets an empty id and the raw value, without the re-parsing done for an
            // existing item.
            mutItems.add(
                PensionUi(
                    id = "",
                    type = type,
                    value = value
                )
            )
        }
        val updatedPension = pension.copy(items = mutItems)
        // Because questionUi is reassigned and not mutated, the next formatAmount or continue
        // click sees the new copy.
        questionUi = questionUi.copy(pensionData = updatedPension)
    }

    /**
     * Clears the error of the given section and returns isFieldValid, or returns false when
     * section is null. Only a true isFieldValid also clears both inputs through parent; the input
     * handlers pass false, so each call there clears just the section it is given.
     */
    private fun updateValidation(
        parent: PensionQuestionNationalSection,
        section: TextInputWithAttentionSection?,
        isFieldValid: Boolean,
    ): Boolean {
        if (section != null) {
            // Clears the error for the given section every time, whether or not the field is
            // valid.
            section.showError(null, false)
            if (isFieldValid) {
                parent.primarySection.showError(null, false)
                parent.secondarySection.showError(null, false)
            }
            return isFieldValid
        }
        return false
    }


}
