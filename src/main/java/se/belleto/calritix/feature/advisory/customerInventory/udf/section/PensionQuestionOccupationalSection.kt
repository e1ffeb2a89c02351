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
import se.belleto.calritix.feature.advisory.customerInventory.udf.SalaryExchangeCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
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
import se.belleto.calritix.feature.savingsinvestments.common.extensions.parseLocalizedDouble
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

class PensionQuestionOccupationalSection(
    questionUi: PensionQuestionUi,
    onPensionValueChanged: PensionValueCallback,
    onAgreementValueChanged: PensionValueCallback,
    onSalaryExchangeChanged: SalaryExchangeCallback,
    onLinkClick: DismissCallback,
    onAction: (Any?) -> Unit,
    onInfoClick: DismissCallback
) : Section() {

    /**
     * This overrides the stored flag once the user picks a radio button. While it is null, the
     * value comes from questionUi.
     */
    private var cachedSalaryExchange: Boolean? = null
    private var questionUi: PensionQuestionUi = questionUi

    private fun hasSalaryExchange(): Boolean {
        // This assumes questionUi.item is always an OccupationalPension. Any other item type
        // throws ClassCastException here and in every accessor below.
        return cachedSalaryExchange ?: (this.questionUi.item as OccupationalPension).hasSalaryExchange
    }

    /**
     * The order matters here. The cache and questionUi are updated before the callback, so any
     * re-query during the callback sees the new choice. The nested section is rebuilt afterwards
     * from hasSalaryExchange().
     */
    private fun setSalaryExchange(value: Boolean) {
        cachedSalaryExchange = value
        questionUi = questionUi.copy(
            item = (questionUi.item as OccupationalPension).copy(hasSalaryExchange = value)
        )
        onSalaryExchangeChanged(value)

        // The section is cleared first so that switching to "no" removes the input, and switching
        // to "yes" again re-adds the same item instances with their typed text.
        salaryExchangeSection.run {
            this.clear()
            if (hasSalaryExchange()) {
                this.update(salaryExchangeInputItems, true)
            }
        }
    }

    private val onPensionValueChanged: PensionValueCallback = onPensionValueChanged
    private val onAgreementValueChanged: PensionValueCallback = onAgreementValueChanged
    private val onSalaryExchangeChanged: SalaryExchangeCallback = onSalaryExchangeChanged
    private val onInfoClick: DismissCallback = onInfoClick

    /**
     * This is read once at construction. If the session has no validations, every min and max
     * falls back to zero through unboxOrZero.
     */
    private val pensionValidations: Validations.Pensions? = CustomerInventorySession.validations?.pensions
    /**
     * This starts as UNKNOWN. Until it is set to OTHER_PLAN, the continue action skips the
     * threshold checks, even when the threshold inputs are on screen.
     */
    var agreementType: CollectiveAgreementUiType = CollectiveAgreementUiType.UNKNOWN

    private val collectiveAgreementPicker: PickerSection = PickerSection { onAction(it) }
    private val earnedOccupationalInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            updatePensionValue(PensionUiType.OCCUPATIONAL_PENSION_TOTAL, value)
        },
        TextInputItem.StyledFilterMinMax(
            min = this.pensionValidations?.earnedOccupational?.range?.min.unboxOrZero(),
            max = this.pensionValidations?.earnedOccupational?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )
    private val underThresholdInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            val pension = this.questionUi.item as OccupationalPension
            // Threshold percentages are kept only in questionUi as the raw typed text. They are
            // not parsed until agreementValue reads them.
            this.questionUi = this.questionUi.copy(
                item = pension.copy(agreement = pension.agreement.copy(underThreshold = value))
            )
        },
        TextInputItem.StyledFilterMinMax(
            min = this.pensionValidations?.underThreshold?.range?.min.unboxOrZero(),
            max = this.pensionValidations?.underThreshold?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    private val overThresholdInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            val pension = this.questionUi.item as OccupationalPension
            this.questionUi = this.questionUi.copy(
                item = pension.copy(agreement = pension.agreement.copy(overThreshold = value))
            )
        },
        TextInputItem.StyledFilterMinMax(
            min = this.pensionValidations?.overThreshold?.range?.min.unboxOrZero(),
            max = this.pensionValidations?.overThreshold?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    )
    /**
     * Whole kronor only: TYPE_CLASS_NUMBER without the decimal flag. The percentage inputs above
     * allow decimals.
     */
    private val salaryExchangeInput: TextInputWithAttentionSection = TextInputWithAttentionSection(
        { value ->
            updatePensionValue(PensionUiType.SALARY_EXCHANGE_PER_MONTH, value)
        },
        TextInputItem.StyledFilterMinMax(
            min = this.pensionValidations?.salaryExchange?.range?.min.unboxOrZero(),
            max = this.pensionValidations?.salaryExchange?.range?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )
    /**
     * The inputs are configured with their initial values and error texts when this list is built,
     * before they are added to any section.
     */
    private val thresholdItems: List<Group> =
        listOf(
            OakSpaceItem(size = OakSpacingSize.TRIPLE),
            overThresholdInput.apply {
                setValues(
                    value = (questionUi.item as OccupationalPension).agreement.overThreshold,
                    title = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_agreement_over_threshold),
                    suffix = ResourcesUtil.getString(R.string.generic_change_percent),
                    errorMessage = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_other_plan_text_input_help,
                        pensionValidations?.overThreshold?.range?.min.unboxOrZero().toString(),
                        formatAmount(pensionValidations?.overThreshold?.range?.max.unboxOrZero().toDouble()),
                        ResourcesUtil.getString(R.string.generic_change_percent)
                    )
                )
            },
            OakSpaceItem(size = OakSpacingSize.DOUBLE),
            underThresholdInput.apply {
                setValues(
                    value = (questionUi.item as OccupationalPension).agreement.underThreshold,
                    title = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_agreement_under_threshold),
                    suffix = ResourcesUtil.getString(R.string.generic_change_percent),
                    errorMessage = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_other_plan_text_input_help,
                        pensionValidations?.underThreshold?.range?.min.unboxOrZero().toString(),
                        formatAmount(pensionValidations?.underThreshold?.range?.max.unboxOrZero().toDouble()),
                        ResourcesUtil.getString(R.string.generic_change_percent)
                    )
                )
            },
        )

    /**
     * The step index comes from the UI type ordering, while the total counts all
     * PensionQuestionType entries.
     */
    private val earnedPensionItems: List<Group> =
        listOf(
            OakSpaceItem(size = OakSpacingSize.TRIPLE),
            OakPageTitleStepsItem(
                index = PensionQuestionUiType.positionOf(questionUi.type),
                total = PensionQuestionType.entries.size,
                title = questionUi.type.title.toOakTextOrEmpty()
            ),
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_pension_question_occupational_description.toOakTextOrEmpty()
            ),
            OakLinkItem(
                text = R.string.sni_advisory_data_pension_question_min_pension.toOakTextOrEmpty(),
                link = OakLink.LinkType.EXTERNAL,
                onItemSelected = onLinkClick
            ),
            OakSpaceItem(size = OakSpacingSize.DEFAULT),
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()
            ),
            OakSpaceItem(size = OakSpacingSize.TRIPLE),
            earnedOccupationalInput.apply {
                setValues(
                    value = (questionUi.item as OccupationalPension).items.firstOrNull { item ->
                        item.type == PensionUiType.OCCUPATIONAL_PENSION_TOTAL
                    }?.value.let {
                        // A stored "-" shows as an empty field instead of being parsed. Other
                        // values are re-formatted as amounts, and a null or unparseable value goes
                        // to formatNullableAmount as null.
                        if (it == "-") "" else it?.let { text -> parseLocalizedDouble(text) }.formatNullableAmount()
                    },
                    title = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_input_text_earned_occupational),
                    suffix = ResourcesUtil.getString(R.string.generic_kr),
                    errorMessage = ResourcesUtil.getString(
                        R.string.sni_advisory_data_pension_question_text_input_help,
                        pensionValidations?.earnedOccupational?.range?.min.unboxOrZero().toString(),
                        formatAmount(pensionValidations?.earnedOccupational?.range?.max.unboxOrZero().toDouble()),
                        ResourcesUtil.getString(R.string.generic_kr)
                    )
                )
            }
        )

    /**
     * This must be declared after thresholdItems, for the same initialisation-order reason. It
     * only starts filled when the stored agreement is OTHER_PLAN.
     */
    private val collectiveAgreementSection: Section = Section().apply {
        if ((questionUi.item as OccupationalPension).agreement.type == CollectiveAgreementUiType.OTHER_PLAN) {
            this.update(thresholdItems, true)
        }
    }

    private val collectiveAgreementRows: List<Group> = listOf(
        OakSpaceItem(size = OakSpacingSize.DOUBLE),
        OakHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_collective_agreement_header.toOakTextOrEmpty()
        ),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_collective_agreement_description.toOakTextOrEmpty()
        ),
        collectiveAgreementPicker,
        collectiveAgreementSection
    )

    private val salaryExchangeInputItems: List<Group> = listOf(
        OakSpaceItem(size = OakSpacingSize.DOUBLE),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_salary_exchange_exist_hint.toOakTextOrEmpty()
        ),
        OakSpaceItem(size = OakSpacingSize.TRIPLE),
        salaryExchangeInput.apply {
            // A missing salary-exchange entry shows an empty field. The value is not re-formatted,
            // unlike the earned pension field.
            setValues(
                value = (questionUi.item as OccupationalPension).items
                    .firstOrNull { item ->
                        item.type == PensionUiType.SALARY_EXCHANGE_PER_MONTH
                    }
                    ?.value ?: "",
                title = ResourcesUtil.getString(R.string.sni_advisory_data_pension_question_occupational_salary_exchange_exist_description),
                suffix = ResourcesUtil.getString(R.string.generic_kr_per_month_long),
                errorMessage = ResourcesUtil.getString(
                    R.string.sni_advisory_data_pension_question_text_input_help,
                    pensionValidations?.salaryExchange?.range?.min.unboxOrZero().toString(),
                    formatAmount(pensionValidations?.salaryExchange?.range?.max.unboxOrZero().toDouble()),
                    ResourcesUtil.getString(R.string.generic_kr_per_month)
                )
            )
        },
    )

    /**
     * This must be declared after salaryExchangeInputItems and before salaryExchangeItems.
     * Property initialisers run in order, so reading the list here earlier would give null.
     */
    private val salaryExchangeSection: Section = Section().apply {
        if (hasSalaryExchange()) {
            this.update(salaryExchangeInputItems, true)
        }
    }

    private val salaryExchangeItems: List<Group> = listOf(
        OakSpaceItem(size = OakSpacingSize.DOUBLE),
        OakHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_salary_exchange_header.toOakTextOrEmpty()
        ),
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_pension_question_occupational_salary_exchange_description.toOakTextOrEmpty()
        ),
        OakRadioGroupItem(
            radios = listOf(
                RadioButtonConfig(
                    text = OakText(R.string.generic_yes),
                    checked = hasSalaryExchange(),
                    onRadioButtonChecked = { setSalaryExchange(true) }
                ),
                RadioButtonConfig(
                    text = OakText(R.string.generic_no),
                    checked = hasSalaryExchange().not(),
                    onRadioButtonChecked = { setSalaryExchange(false) }
                )
            ),
            errorMessage = OakText(R.string.general_radio_group_error_empty)
        ),
        salaryExchangeSection
    )

    private val footerItems: List<Group> = listOf(
        OakSpaceItem(size = OakSpacingSize.TRIPLE),
        OakLinkItem(
            text = R.string.sni_advisory_data_pension_question_occupational_link_title.toOakTextOrEmpty(),
            link = OakLink.LinkType.HELP,
            onItemSelected = { onAction(it) }
        ),
        OakSpaceItem(size = OakSpacingSize.DOUBLE),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            buttonLeft = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onButtonClicked = { onAction(it) }
            ),
            buttonRight = ButtonConfig(
                text = R.string.generic_continue.toOakTextOrEmpty(),
                onButtonClicked = {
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
                        ) && updateInputState(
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
                    if (earnedValid && agreementValid && salaryExchangeValid) onAction(it)
                }
            )
        )
    )

    init {
        // The order here sets the on-screen order: earned pension, collective agreement, salary
        // exchange, then footer.
        this.update(
            earnedPensionItems +
                collectiveAgreementRows +
                salaryExchangeItems +
                footerItems,
            true
        )
    }

    fun agreementValue(type: PensionOtherAgreementUiType): Double {
        val agreement: AgreementUi = (questionUi.item as OccupationalPension).agreement
        val value = when (type) {
            PensionOtherAgreementUiType.UNDER -> agreement.underThreshold
            PensionOtherAgreementUiType.OVER -> agreement.overThreshold
            else -> null
        }
        // -1.0 stands in for a missing or unparseable value. With range minimums of zero or more,
        // such a value always fails the ">= min" checks in the continue action.
        return parseAmount(value) ?: -1.0
    }

    fun pensionValue(type: PensionUiType): Double {
        val value = (questionUi.item as OccupationalPension).items
            .firstOrNull { item -> item.type == type }
            ?.value
        // The same -1.0 sentinel applies here, so an absent pension entry fails validation instead
        // of counting as zero.
        return parseAmount(value) ?: -1.0
    }

    // Replaces the stored value of the given pension type, or adds a new entry when none exists yet.
    fun updatePensionValue(type: PensionUiType, value: String) {
        val items = (questionUi.item as OccupationalPension).items.toMutableList()
        // An entry that already exists is stored as the normalised Double text, or "-1.0" when the
        // input is not a plain number. For example, "1500" becomes "1500.0" and "1 500" becomes
        // "-1.0". A new entry keeps the raw text unchanged. The callback always receives the raw
        // text.
        if (items.isNotEmpty() && items.any { item -> item.type == type }) {
            val existing = items.firstOrNull { item -> item.type == type }
            if (existing != null) {
                val index = items.indexOf(existing)
                items[index] = existing.copy(value = (value.toDoubleOrNull() ?: -1.0).toString())
            }
        } else {
            items.add(PensionUi(name = "", type = type, value = value))
        }
        val pension = (questionUi.item as OccupationalPension).copy(items = items)
        onPensionValueChanged(type, value)
        questionUi = questionUi.copy(item = pension)
    }

    companion object {
        @JvmStatic
        private fun updateInputState(
            section: PensionQuestionOccupationalSection,
            input: TextInputWithAttentionSection?,
            valid: Boolean
        ): Boolean {
            // A null input yields false, so a missing section counts as invalid rather than
            // passing.
            var result = false
            input?.run {
                result = valid
                // The error message is cleared here. forceValidation carries the result so the
                // input decides how to show an invalid state.
                setError(
                    errorMessage = null,
                    forceValidation = result
                )
                // Attention is shown only for valid input.
                if (valid) showAttention()
            }
            return result
        }

        // Drops whitespace and accepts a comma as decimal separator.
        @JvmStatic
        private fun parseAmount(value: String?): Double? {
            // Whitespace is removed and a comma becomes a dot. For example, "1 234,5" parses as
            // 1234.5, while "abc" or null give null.
            return value
                ?.filterNot { it.isWhitespace() }
                ?.replace(",", ".")
                ?.toDoubleOrNull()
        }
    }
}
