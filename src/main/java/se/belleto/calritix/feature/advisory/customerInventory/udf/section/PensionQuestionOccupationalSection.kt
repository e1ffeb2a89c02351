/*
 * Builds a Groupie Section for the occupational pension question. It has an earned-pension amount
 * input, a collective agreement picker that reveals over- and under-threshold percent inputs for
 * OTHER_PLAN, a yes/no salary exchange choice that reveals a monthly amount input, and a footer
 * with a help link and continue/cancel buttons. Each edit replaces questionUi with a copy holding
 * the new value, so the inputs, the toggles and the continue check all work on that shared state.
 * Continue checks each visible field against its minimum and hands questionUi to onAction only
 * when every check passes. The properties rely on Kotlin's top-to-bottom initialisation order.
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
import se.belleto.calritix.feature.advisory.customerInventory.udf.PensionValueCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatNullableAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.AgreementUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.CollectiveAgreementUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.OccupationalPension
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionOtherAgreementUiType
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
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * onAction is called with three kinds of value: the current agreementType when the picker is
 * tapped, the edited questionUi when continue passes, and null on cancel. onPensionValueChanged
 * receives the pension type with the raw input text. onSalaryExchangeChanged receives the chosen
 * Boolean.
 */
internal class PensionQuestionOccupationalSection(
    questionUi: PensionQuestionUi,
    onPensionValueChanged: PensionValueCallback,
    onAgreementValueChanged: PensionValueCallback,
    onSalaryExchangeChanged: (Boolean) -> Unit,
    onLinkClick: DismissCallback,
    onAction: (Any?) -> Unit,
    onInfoClick: DismissCallback
) : Section() {

    /**
     * Stays null until the radio group calls setSalaryExchange. While it is null,
     * hasSalaryExchange falls back to the flag inside questionUi's pension data.
     */
    private var cachedSalaryExchange: Boolean? = null
    /**
     * Holds the current answer. Every edit replaces it with a copy instead of mutating it, and
     * continue passes this value to onAction.
     */
    private var questionUi: PensionQuestionUi = questionUi

    private fun hasSalaryExchange(): Boolean {
        // This assumes questionUi.pensionData is always an OccupationalPension. Any other type
        // throws ClassCastException here and in every accessor below.
        return cachedSalaryExchange ?: (this.questionUi.pensionData as OccupationalPension).hasSalaryExchange
    }

    /**
     * The cache is set first, so the hasSalaryExchange call below already sees the new answer. The
     * model and the outer callback are updated before the visible rows are rebuilt.
     */
    private fun setSalaryExchange(value: Boolean) {
        cachedSalaryExchange = value
        questionUi = questionUi.copy(
            pensionData = (questionUi.pensionData as OccupationalPension).copy(hasSalaryExchange = value)
        )
        onSalaryExchangeChanged(value)

        // This only runs on a click after construction, because salaryExchangeSection is declared
        // further down. The same salaryExchangeInputItems list is re-added each time, so the input
        // keeps whatever text it last had; its details were set once at construction.
        salaryExchangeSection.run {
            this.clear()
            if (hasSalaryExchange()) {
                this.update(salaryExchangeInputItems, true)
            }
        }
    }

    private val onPensionValueChanged: PensionValueCallback = onPensionValueChanged
    private val onAgreementValueChanged: PensionValueCallback = onAgreementValueChanged
    private val onSalaryExchangeChanged: (Boolean) -> Unit = onSalaryExchangeChanged
    private val onInfoClick: DismissCallback = onInfoClick

    /**
     * Read once, when the section is built. It must stay above the input declarations, whose
     * limits and helper texts read it while the object is being initialised. A null validations
     * object leaves every limit at whatever unboxOrZero gives for null.
     */
    private val pensionValidations: Validations.Pensions? = CustomerInventorySession.validations?.pensions
    /**
     * This starts as UNKNOWN. Until it is set to OTHER_PLAN, the continue action skips the
     * threshold checks, even when the threshold inputs are on screen. Set (the page's picker), it
     * is the answer's agreement, shown in the picker, with another plan's percents under it.
     */
    var agreementType: CollectiveAgreementUiType = CollectiveAgreementUiType.UNKNOWN
        set(value) {
            // The property initialiser does not run this setter, so the picker label and threshold
            // rows are only synced when the page assigns a value after construction.
            field = value
            val pension = questionUi.pensionData as OccupationalPension
            questionUi = questionUi.copy(pensionData = pension.copy(agreement = pension.agreement.copy(type = value)))
            // UNKNOWN shows no selected label: takeIf returns null for it, so the picker shows its
            // unselected state.
            collectiveAgreementPicker.selectedLabelRes = value.title.takeIf { value != CollectiveAgreementUiType.UNKNOWN }
            // Assigning the label alone does not change the list, so the picker item is recreated
            // and pushed through update.
            collectiveAgreementPicker.update(listOf(collectiveAgreementPicker.createPickerItem()))
            // Switching away from OTHER_PLAN only hides the threshold rows. The threshold values
            // already entered stay in questionUi and in the inputs.
            if (value == CollectiveAgreementUiType.OTHER_PLAN) collectiveAgreementSection.update(thresholdItems, true)
            else collectiveAgreementSection.clear()
        }

    /**
     * Tapping the picker only reports the current agreementType through onAction. The new choice
     * arrives when the page assigns agreementType.
     */
    private val collectiveAgreementPicker: PickerSection = PickerSection { onAction(agreementType) }
    /**
     * Whole numbers only (TYPE_CLASS_NUMBER). Each change goes through updatePensionValue, which
     * updates the items list and notifies onPensionValueChanged.
     */
    private val earnedOccupationalInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            updatePensionValue(PensionUiType.OCCUPATIONAL_PENSION_TOTAL, value)
        },
        TextInputItem.StyledFilterMinMax(
            minValue = this.pensionValidations?.earnedOccupational?.range?.min.unboxOrZero(),
            maxValue = this.pensionValidations?.earnedOccupational?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )
    /**
     * Decimals are allowed here, unlike the kr amount inputs. The raw text is written into the
     * agreement as typed, with no parsing and no outer callback.
     */
    private val underThresholdInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            val pension = this.questionUi.pensionData as OccupationalPension
            this.questionUi = this.questionUi.copy(
                pensionData = pension.copy(agreement = pension.agreement.copy(underThreshold = value))
            )
        },
        TextInputItem.StyledFilterMinMax(
            minValue = this.pensionValidations?.underThreshold?.range?.min.unboxOrZero(),
            maxValue = this.pensionValidations?.underThreshold?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    /**
     * Same handling as the under-threshold input, but it writes the agreement's overThreshold
     * field.
     */
    private val overThresholdInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            val pension = this.questionUi.pensionData as OccupationalPension
            this.questionUi = this.questionUi.copy(
                pensionData = pension.copy(agreement = pension.agreement.copy(overThreshold = value))
            )
        },
        TextInputItem.StyledFilterMinMax(
            minValue = this.pensionValidations?.overThreshold?.range?.min.unboxOrZero(),
            maxValue = this.pensionValidations?.overThreshold?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    /**
     * Monthly salary exchange amount in whole numbers. Like the earned input, it goes through
     * updatePensionValue.
     */
    private val salaryExchangeInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            updatePensionValue(PensionUiType.SALARY_EXCHANGE_PER_MONTH, value)
        },
        TextInputItem.StyledFilterMinMax(
            minValue = this.pensionValidations?.salaryExchange?.range?.min.unboxOrZero(),
            maxValue = this.pensionValidations?.salaryExchange?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )
    /**
     * Built once. Each input's starting text is the agreement value as it stood at construction,
     * and its helper text shows the min and max from the validations. This list must be declared
     * before collectiveAgreementSection, whose initialiser adds it.
     */
    private val thresholdItems: List<Group> =
        listOf(
            OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
            overThresholdInput.apply {
                setInputWithDetails(
                    errorMessage = null,
                    text = (questionUi.pensionData as OccupationalPension).agreement.overThreshold,
                    details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_agreement_over_threshold),
                    suffix = ResourcesUtil.getString(R.string.pension_percent_suffix),
                    helperText = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_other_plan_text_input_help,
                        pensionValidations?.overThreshold?.range?.min.unboxOrZero().toString(),
                        pensionValidations?.overThreshold?.range?.max.unboxOrZero().toDouble().formatNullableAmount(),
                        ResourcesUtil.getString(R.string.pension_percent_suffix)
                    )
                )
            },
            OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
            underThresholdInput.apply {
                setInputWithDetails(
                    errorMessage = null,
                    text = (questionUi.pensionData as OccupationalPension).agreement.underThreshold,
                    details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_agreement_under_threshold),
                    suffix = ResourcesUtil.getString(R.string.pension_percent_suffix),
                    helperText = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_other_plan_text_input_help,
                        pensionValidations?.underThreshold?.range?.min.unboxOrZero().toString(),
                        pensionValidations?.underThreshold?.range?.max.unboxOrZero().toDouble().formatNullableAmount(),
                        ResourcesUtil.getString(R.string.pension_percent_suffix)
                    )
                )
            },
        )

    /**
     * Page header for the step. The step number is the position of questionUi.type, and the step
     * total is the count of PensionQuestionType entries.
     */
    private val earnedPensionItems: List<Group> =
        listOf(
            OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
            OakPageTitleStepsItem(
                step = PensionQuestionUiType.positionOf(questionUi.type),
                maxStep = PensionQuestionType.entries.size,
                titleText = questionUi.type.title.toOakTextOrEmpty()
            ),
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_pension_question_occupational_description.toOakTextOrEmpty()
            ),
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = R.string.sni_advisory_data_pension_question_min_pension.toOakTextOrEmpty(),
                onClick = onLinkClick
            ),
            OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()
            ),
            OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
            earnedOccupationalInput.apply {
                // The starting text is the first OCCUPATIONAL_PENSION_TOTAL entry in the items
                // list.
                setInputWithDetails(
                    errorMessage = null,
                    text = (questionUi.pensionData as OccupationalPension).items.firstOrNull { item ->
                        item.type == PensionUiType.OCCUPATIONAL_PENSION_TOTAL
                    }?.value.let {
                        // A stored "-" is shown as an empty field. Any other value is parsed with
                        // parseLocalizedDouble and re-formatted. With no entry at all, null is
                        // passed straight to formatNullableAmount.
                        if (it == "-") "" else it?.let { text -> text.parseLocalizedDouble() }.formatNullableAmount()
                    },
                    details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_input_text_earned_occupational),
                    suffix = ResourcesUtil.getString(R.string.generic_kr),
                    helperText = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_text_input_help,
                        pensionValidations?.earnedOccupational?.range?.min.unboxOrZero().toString(),
                        pensionValidations?.earnedOccupational?.range?.max.unboxOrZero().toDouble().formatNullableAmount(),
                        ResourcesUtil.getString(R.string.generic_kr)
                    )
                )
            }
        )

    /**
     * Initial visibility comes from the agreement type stored in questionUi, not from the
     * agreementType property. A stored OTHER_PLAN therefore shows the threshold inputs while
     * agreementType is still UNKNOWN.
     */
    private val collectiveAgreementSection: Section = Section().apply {
        if ((questionUi.pensionData as OccupationalPension).agreement.type == CollectiveAgreementUiType.OTHER_PLAN) {
            this.update(thresholdItems, true)
        }
    }

    /**
     * The picker and the threshold section sit in this list as nested groups, so later update or
     * clear calls on them change only their own rows.
     */
    private val collectiveAgreementRows: List<Group> = listOf(
        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
        OakHeaderItem(
            R.string.sni_advisory_data_pension_question_occupational_collective_agreement_header.toOakTextOrEmpty()
        ),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_collective_agreement_description.toOakTextOrEmpty()
        ),
        collectiveAgreementPicker,
        collectiveAgreementSection
    )

    /**
     * Unlike the earned amount, the starting text is the stored value exactly as it is, or empty
     * when no SALARY_EXCHANGE_PER_MONTH entry exists. It is not re-formatted.
     */
    private val salaryExchangeInputItems: List<Group> = listOf(
        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_salary_exchange_exist_hint.toOakTextOrEmpty()
        ),
        OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
        salaryExchangeInput.apply {
            setInputWithDetails(
                errorMessage = null,
                text = (questionUi.pensionData as OccupationalPension).items
                    .firstOrNull { item ->
                        item.type == PensionUiType.SALARY_EXCHANGE_PER_MONTH
                    }
                    ?.value ?: "",
                details = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_salary_exchange_exist_description),
                suffix = ResourcesUtil.getString(R.string.generic_kr_per_month_long),
                helperText = ResourcesUtil.getString(
                    R.string.sni_advisory_data_pension_question_text_input_help,
                    pensionValidations?.salaryExchange?.range?.min.unboxOrZero().toString(),
                    pensionValidations?.salaryExchange?.range?.max.unboxOrZero().toDouble().formatNullableAmount(),
                    ResourcesUtil.getString(R.string.generic_kr_per_month)
                )
            )
        },
    )

    /**
     * This must come after salaryExchangeInputItems, since it adds that list at once when the
     * answer already has salary exchange.
     */
    private val salaryExchangeSection: Section = Section().apply {
        if (hasSalaryExchange()) {
            this.update(salaryExchangeInputItems, true)
        }
    }

    /**
     * isChecked is evaluated once here. Clicks update the model and the input rows but do not
     * rebuild these radio configs.
     */
    private val salaryExchangeItems: List<Group> = listOf(
        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
        OakHeaderItem(
            R.string.sni_advisory_data_pension_question_occupational_salary_exchange_header.toOakTextOrEmpty()
        ),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_salary_exchange_description.toOakTextOrEmpty()
        ),
        OakRadioGroupItem(
            radioButtons = listOf(
                RadioButtonConfig(
                    text = OakText(R.string.generic_yes),
                    isChecked = hasSalaryExchange(),
                    onClick = { setSalaryExchange(true) }
                ),
                RadioButtonConfig(
                    text = OakText(R.string.generic_no),
                    isChecked = hasSalaryExchange().not(),
                    onClick = { setSalaryExchange(false) }
                )
            ),
            errorText = OakText(R.string.general_radio_group_error_empty)
        ),
        salaryExchangeSection
    )

    /**
     * Continue: the earned total is always checked. The threshold and salary exchange checks are
     * skipped through || when agreementType is not OTHER_PLAN or there is no salary exchange, so
     * those inputs keep their error state. The two threshold checks are joined with a
     * non-short-circuit `and`, so both fields get their error shown even when the first fails.
     * Each check compares only against the range minimum. An empty or unparsable field counts as
     * -1.0, for example failing a minimum of 0.
     */
    private val footerItems: List<Group> = listOf(
        OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
        OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = R.string.sni_advisory_data_pension_question_occupational_link_title.toOakTextOrEmpty(),
            onClick = onInfoClick
        ),
        OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = R.string.generic_continue.toOakTextOrEmpty(),
                onClick = {
                    val earnedValid = updateInputState(
                        this,
                        earnedOccupationalInput,
                        pensionValue(PensionUiType.OCCUPATIONAL_PENSION_TOTAL) >=
                            pensionValidations?.earnedOccupational?.range?.min.unboxOrZero()
                    )
                    val agreementValid = agreementType != CollectiveAgreementUiType.OTHER_PLAN ||
                        updateInputState(
                            this,
                            underThresholdInput,
                            agreementValue(PensionOtherAgreementUiType.UNDER) >=
                                pensionValidations?.underThreshold?.range?.min.unboxOrZero()
                        ) and updateInputState(
                            this,
                            overThresholdInput,
                            agreementValue(PensionOtherAgreementUiType.OVER) >=
                                pensionValidations?.overThreshold?.range?.min.unboxOrZero()
                        )
                    val salaryExchangeValid = !hasSalaryExchange() ||
                        updateInputState(
                            this,
                            salaryExchangeInput,
                            pensionValue(PensionUiType.SALARY_EXCHANGE_PER_MONTH) >=
                                pensionValidations?.salaryExchange?.range?.min.unboxOrZero()
                        )
                    if (earnedValid && agreementValid && salaryExchangeValid) onAction(this.questionUi)
                }
            ),
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = { onAction(null) }
            )
        )
    )

    /**
     * Runs after every property above has been initialised, so all lists and nested sections exist
     * when they are added in page order.
     */
    init {
        this.update(
            earnedPensionItems +
                collectiveAgreementRows +
                salaryExchangeItems +
                footerItems,
            true
        )
    }

    /**
     * Reads the threshold text from the current questionUi. Any type other than UNDER or OVER
     * yields null. A null or unparsable value returns -1.0, which stays below any non-negative
     * minimum.
     */
    fun agreementValue(type: PensionOtherAgreementUiType): Double {
        val agreement: AgreementUi = (questionUi.pensionData as OccupationalPension).agreement
        val value = when (type) {
            PensionOtherAgreementUiType.UNDER -> agreement.underThreshold
            PensionOtherAgreementUiType.OVER -> agreement.overThreshold
            else -> null
        }
        return parseAmount(value) ?: -1.0
    }

    /**
     * Uses the first entry of the given type. A missing entry or text that parseAmount rejects
     * returns -1.0, so the continue check fails for any minimum of 0 or more.
     */
    fun pensionValue(type: PensionUiType): Double {
        val value = (questionUi.pensionData as OccupationalPension).items
            .firstOrNull { item -> item.type == type }
            ?.value
        return parseAmount(value) ?: -1.0
    }

    // Replaces the stored value of the given pension type, or adds a new entry when none exists yet.
    fun updatePensionValue(type: PensionUiType, value: String) {
        // Works on a mutable copy of the list. The original list inside questionUi is left as it
        // is, and a new pension copy is built below.
        val items = (questionUi.pensionData as OccupationalPension).items.toMutableList()
        // An entry that already exists is stored as the normalised Double text, or "-1.0" when the
        // input is not a number. For example, "1500" and "1 500" (a kept amount as shown) become
        // "1500.0". A new entry keeps the raw text unchanged. The callback always receives the raw
        // text.
        if (items.isNotEmpty() && items.any { item -> item.type == type }) {
            val existing = items.firstOrNull { item -> item.type == type }
            if (existing != null) {
                val index = items.indexOf(existing)
                items[index] = existing.copy(value = (value.parseLocalizedDouble() ?: -1.0).toString())
            }
        } else {
            // Appended entries get an empty id.
            items.add(PensionUi(id = "", type = type, value = value))
        }
        val pension = (questionUi.pensionData as OccupationalPension).copy(items = items)
        // The callback fires before questionUi is replaced, so pensionValue or continue called
        // from inside it still see the previous value.
        onPensionValueChanged(type, value)
        questionUi = questionUi.copy(pensionData = pension)
    }

    companion object {
        @JvmStatic
        private fun updateInputState(
            section: PensionQuestionOccupationalSection,
            input: TextInputWithAttentionSection?,
            valid: Boolean
        ): Boolean {
            // Stays false when input is null: no error is shown and the field counts as invalid,
            // whatever valid says.
            var result = false
            input?.run {
                result = valid
                // No message of its own: an invalid field shows its helper text (the limits) as its error.
                showError(null, !result)
            }
            return result
        }

        // Drops whitespace and accepts a comma as decimal separator.
        @JvmStatic
        private fun parseAmount(value: String?): Double? {
            return value
                ?.filterNot { it.isWhitespace() }
                ?.replace(",", ".")
                ?.toDoubleOrNull()
        }
    }
}
