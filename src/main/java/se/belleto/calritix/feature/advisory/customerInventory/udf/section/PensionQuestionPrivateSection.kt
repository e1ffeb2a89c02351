/*
 * Shows the private pension step of a pension question as a list: a step title, three amount
 * fields (deductible savings, non-deductible savings and monthly saving) and cancel and done
 * buttons. Each field writes its text through setAmount, which copies the question's
 * PrivatePension with the new value and replaces pensionQuestion, so pensionQuestion holds the
 * latest entries. Limits are read from CustomerInventorySession once, at construction, and feed
 * both the input filters and the check on done. Done passes the current question to doneCallback
 * only when every amount lies within its limits; cancel passes null.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.PensionQuestionType
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.DismissCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.PensionValueCallback
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatNullableAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionQuestionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PrivatePension
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import android.text.InputType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class PensionQuestionPrivateSection(
    var pensionQuestion: PensionQuestionUi,
    val listener: PensionValueCallback,
    doneCallback: (PensionQuestionUi?) -> Unit,
    val resolver: DismissCallback,
) : Section() {

    /**
     * Read once when the section is built. Every limit below goes through this nullable chain, so
     * a missing validations object leaves each min and max to unboxOrZero.
     */
    val pensionLimits = CustomerInventorySession.validations?.pensions

    /**
     * The three inputs differ only in the pension type they write and the limits they read:
     * deductible here, capital for non-deductible savings and monthly for the monthly saving.
     */
    val privateTaxInput: TextInputWithAttentionSection =
        TextInputWithAttentionSection(
            onValueChange = {
                if(isOutOfRange(
                        PensionUiType.DEDUCTIBLE_PENSION_SAVINGS,
                        pensionLimits?.deductible?.amount?.min.unboxOrZero(),
                        pensionLimits?.deductible?.amount?.max.unboxOrZero()
                    )) {
                    setAmount(PensionUiType.DEDUCTIBLE_PENSION_SAVINGS, it.toString())
                } else {
                    setAmount(PensionUiType.DEDUCTIBLE_PENSION_SAVINGS, it.toString())
                }
            },
            inputFilter = TextInputItem.StyledFilterMinMax(
                pensionLimits?.deductible?.amount?.min.unboxOrZero(),
                pensionLimits?.deductible?.amount?.max.unboxOrZero()
            ),
            inputType = InputType.TYPE_CLASS_NUMBER
        )

    val capitalTaxInput: TextInputWithAttentionSection =
        TextInputWithAttentionSection(
            onValueChange = {
                if(isOutOfRange(
                        PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS,
                        pensionLimits?.capital?.amount?.min.unboxOrZero(),
                        pensionLimits?.capital?.amount?.max.unboxOrZero()
                    )) {
                    setAmount(PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS, it.toString())
                } else {
                    setAmount(PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS, it.toString())
                }
            },
            inputFilter = TextInputItem.StyledFilterMinMax(
                pensionLimits?.capital?.amount?.min.unboxOrZero(),
                pensionLimits?.capital?.amount?.max.unboxOrZero()
            ),
            inputType = InputType.TYPE_CLASS_NUMBER
        )

    val monthlySavingInput: TextInputWithAttentionSection =
        TextInputWithAttentionSection(
            onValueChange = {
                if(isOutOfRange(
                        PensionUiType.PENSION_SAVINGS_PER_MONTH,
                        pensionLimits?.monthly?.amount?.min.unboxOrZero(),
                        pensionLimits?.monthly?.amount?.max.unboxOrZero()
                    )) {
                    setAmount(PensionUiType.PENSION_SAVINGS_PER_MONTH, it.toString())
                } else {
                    setAmount(PensionUiType.PENSION_SAVINGS_PER_MONTH, it.toString())
                }
        },
            inputFilter = TextInputItem.StyledFilterMinMax(
                pensionLimits?.monthly?.amount?.min.unboxOrZero(),
                pensionLimits?.monthly?.amount?.max.unboxOrZero()
            ),
            inputType = InputType.TYPE_CLASS_NUMBER
        )

    /**
     * Built during construction from the three inputs declared above, so those declarations must
     * stay ahead of this one. PensionQuestionUiType.positionOf gives this question type's step,
     * and the step total is the number of PensionQuestionType values.
     */
    private val groups = listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakPageTitleStepsItem(
            PensionQuestionUiType.positionOf(pensionQuestion.type),
            PensionQuestionType.values().size,
            R.string.sni_advisory_data_pension_question_private_sub_header.toOakTextOrEmpty()
        ),
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()),
        OakSpaceItem(OakSpacingSize.TRIPLE),
        privateTaxInput.apply {
            // Fills the field from the stored amount at build time; errorMessage null means no
            // field starts with an error.
            setInputWithDetails(
                text = getAmountText(PensionUiType.DEDUCTIBLE_PENSION_SAVINGS),
                suffix = getString(R.string.generic_kr),
                helperText = getString(
                    R.string.sni_advisory_data_pension_question_private_tax_income_hint
                ),
                details = getString(R.string.sni_advisory_data_pension_question_private_tax_income),
                errorMessage = null
            )
        },
        OakSpaceItem(OakSpacingSize.TRIPLE),
        capitalTaxInput.apply {
            setInputWithDetails(
                text = getAmountText(PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS),
                suffix = getString(R.string.generic_kr),
                helperText = getString(
                    R.string.sni_advisory_data_pension_question_private_tax_capital_hint
                ),
                details = getString(R.string.sni_advisory_data_pension_question_private_tax_capital),
                errorMessage = null
            )
        },
        OakSpaceItem(OakSpacingSize.TRIPLE),
        monthlySavingInput.apply {
            // The monthly field shows a per-month suffix and has no helper text.
            setInputWithDetails(
                text = getAmountText(PensionUiType.PENSION_SAVINGS_PER_MONTH),
                suffix = getString(R.string.generic_kr_per_month_long),
                helperText = null,
                details = getString(
                    R.string.sni_advisory_data_pension_question_private_monthly_saving_title
                ),
                errorMessage = null
            )
        }
    )

    private fun getString(
        @StringRes id: Int
    ): String = ResourcesUtil.getString(id)

    companion object {
        // Builds the limits message shown as a field's error: min as a plain number, max through
        // formatNullableAmount, and the unit string resolved from id. For min 0, max 50000 and
        // generic_kr, the arguments are "0", the formatted 50000.0 and the generic_kr text.
        @JvmStatic
        fun getFormattedHelpText(
            min: Int,
            max: Int,
            @StringRes id: Int
        ): String = ResourcesUtil.getString(
            R.string.sni_advisory_data_pension_question_text_input_help,
            min.toString(),
            max.toDouble().formatNullableAmount(),
            ResourcesUtil.getString(id)
        )
    }


    /**
     * Text for a field: the stored value is reformatted as an amount, while "-" becomes empty so
     * the field starts blank. No entry of that type yields a null that goes on to
     * formatNullableAmount.
     */
    fun getAmountText(type: PensionUiType): String {
        val amount = data().pensions.find {
            it.type == type
        }?.value

        return if (amount == "-") ""
        else amount?.parseLocalizedDouble().formatNullableAmount()
    }

    val footerItems = listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel.toOakTextOrEmpty(),
                onClick = {
                    doneCallback(null)
                }
            ),
            primaryButton = ButtonConfig(
                text = R.string.generic_done.toOakTextOrEmpty(),
                onClick = {
                    // Each amount is asked for: one missing or out of its limits shows the limits
                    // as its field's error, and nothing is handed on.
                    val valid = listOf(
                        Triple(privateTaxInput, PensionUiType.DEDUCTIBLE_PENSION_SAVINGS, pensionLimits?.deductible),
                        Triple(capitalTaxInput, PensionUiType.NON_DEDUCTIBLE_PENSION_SAVINGS, pensionLimits?.capital),
                        Triple(monthlySavingInput, PensionUiType.PENSION_SAVINGS_PER_MONTH, pensionLimits?.monthly)
                    ).map { (input, type, limits) ->
                        val min = limits?.amount?.min.unboxOrZero()
                        val max = limits?.amount?.max.unboxOrZero()
                        // The monthly field's message uses the per-month unit; the other two use
                        // generic_kr.
                        val unit = if (type == PensionUiType.PENSION_SAVINGS_PER_MONTH) R.string.generic_kr_per_month else R.string.generic_kr
                        val outOfRange = isOutOfRange(type, min, max)
                        // Each field gets showError with the limits text and its out-of-range
                        // flag. Because map visits all three before all runs, every field's error
                        // is refreshed even after the first failure.
                        input.showError(getFormattedHelpText(min, max, unit), outOfRange)
                        !outOfRange
                    }.all { it }
                    if (valid) doneCallback(pensionQuestion)
                }
            )
        )
    )

    /**
     * Every read and write goes through this cast. It throws if pensionData holds anything other
     * than a PrivatePension, so the section fits only private pension questions.
     */
    private fun data() =
        pensionQuestion.pensionData as PrivatePension

    /**
     * Both bounds count as valid. With min 0 and max 100, 100 passes and 100.5 fails. A missing or
     * unreadable amount, which getAmount returns as -1.0, fails any min of zero or more.
     */
    fun isOutOfRange(type: PensionUiType, min: Int, max: Int): Boolean =
        getAmount(type) > max || getAmount(type) < min

    /**
     * Takes the first entry of that type, drops all whitespace and turns commas into points before
     * parsing, so "12 500,5" becomes 12500.5. No entry, or text that is not a number, gives -1.0.
     */
    fun getAmount(type: PensionUiType): Double =
        data().pensions.find {
            it.type == type
        }?.value?.filterNot { it.isWhitespace() }
            ?.replace(",", ".")
            ?.toDoubleOrNull()
            ?: -1.0

    /**
     * Stores a field's text. The list is copied, the entry of that type is replaced by one holding
     * the parsed number as text ("-1.0" when parsing yields null), and a new PrivatePension is
     * built from the list. With no entry of that type the list stays as it was.
     */
    fun setAmount(type: PensionUiType, value: String) {
        data().pensions.toMutableList().run {
            // The index is found first so set can put the copy at the same position. Inside apply,
            // set belongs to the copied list, while copy belongs to the found entry.
            val index = indexOfFirst { it.type == type }

            find {
                it.type == type
            }?.apply {
                set(index, copy(value = (value.parseLocalizedDouble() ?: -1.0).toString()))
            }

            data().copy(pensions = this)
        }.also {
            // The listener gets the raw typed text, not the parsed value, and it is called before
            // pensionQuestion is replaced.
            listener.invoke(type, value)
            pensionQuestion = pensionQuestion.copy(pensionData = it)
        }
    }

    init {
        // Runs after all property initializers, so groups and footerItems are both built before
        // the section is filled.
        update(groups + footerItems)
    }
}
