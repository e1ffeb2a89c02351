/*
 * Builds a Groupie section for the income step of an economy questionnaire. It shows a step title,
 * salary and benefits inputs, a monthly expenses input, and help, continue and cancel actions. The
 * inputs are prefilled from the IncomeQuestion in question.data, and their minimum and maximum
 * filters come from CustomerInventorySession.validations. Each input reports changes through a
 * TextInputChangeListener that holds this section and a field index. updateProfit writes the
 * edited profits back into the var question, and hasValidProfit checks stored amounts against the
 * configured minimums. The rows are shown only when estimatedExpenses is present.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import android.text.InputType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.EconomyType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Profit
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.ChipEventListener
import se.belleto.calritix.feature.advisory.customerInventory.udf.ClickHandler
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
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
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * question.data must be an IncomeQuestion, or every cast below throws ClassCastException.
 * updateProfit replaces question with a new copy rather than changing it in place.
 */
internal class EconomyQuestionIncomeSection(
    var question: EconomyQuestion,
    chipEventListener: ChipEventListener,
    cancelHandler: ClickHandler,
    helpHandler: ClickHandler,
    val handler: ClickHandler
) : Section() {

    /**
     * Both limit groups are read once at construction. When validations or any link in the chain
     * is null, the filters get whatever unboxOrZero yields for null.
     */
    private val incomeLimits = CustomerInventorySession.validations?.incomes
    private val expenseLimits = CustomerInventorySession.validations?.expenses

    /**
     * Each field gets its own listener with this section and a distinct index: 0 for salary, 1 for
     * benefits and 2 for expenses. All three accept only plain numbers.
     */
    private val salaryInput = TextInputWithAttentionSection(
        onValueChange = TextInputChangeListener(this, 0),
        inputFilter = TextInputItem.StyledFilterMinMax(
            incomeLimits?.salary?.limits?.min.unboxOrZero(),
            incomeLimits?.salary?.limits?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )

    private val benefitsInput = TextInputWithAttentionSection(
        onValueChange = TextInputChangeListener(this, 1),
        inputFilter = TextInputItem.StyledFilterMinMax(
            incomeLimits?.benefits?.limits?.min.unboxOrZero(),
            incomeLimits?.benefits?.limits?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )

    /**
     * Expenses are bounded by the monthly expense limits, not by an income limit.
     */
    private val expensesInput = TextInputWithAttentionSection(
        onValueChange = TextInputChangeListener(this, 2),
        inputFilter = TextInputItem.StyledFilterMinMax(
            expenseLimits?.monthly?.limits?.min.unboxOrZero(),
            expenseLimits?.monthly?.limits?.max.unboxOrZero()
        ),
        inputType = InputType.TYPE_CLASS_NUMBER
    )

    /**
     * The step number comes from EconomyType.titleOf for this question's type. The total step
     * count is the number of EconomyType entries.
     */
    private val titleItems: List<Group> = buildList {
        addAll(listOf(
            OakSpaceItem(OakSpacingSize.TRIPLE),
            OakPageTitleStepsItem(
                step = EconomyType.titleOf(question.type),
                maxStep = EconomyType.entries.size,
                titleText = question.type.title.toOakTextOrEmpty()
            )
        ))
    }

    private val incomeItems: List<Group> = listOf(
        OakDetailHeaderItem(
            text = R.string.sni_advisory_data_economy_question_all_fields_obligatory
                .toOakTextOrEmpty()
        ),
        OakSpaceItem(OakSpacingSize.DEFAULT),
        OakHeaderItem(
            title = R.string.sni_advisory_data_economy_question_incomes_incomes_title
                .toOakTextOrEmpty()
        ),
        salaryInput.apply {
            // Prefilled from the first SALARY profit, and starts empty when there is none. For
            // example, 25000.0 is formatted with no decimals, while the -1.0 that updateProfit
            // stores for unparsable input comes back as an empty field.
            setInputWithDetails(
                text = findProfit(
                    (question.data as IncomeQuestion).profits,
                    IncomeType.SALARY
                )?.amount.formatAmount(),
                suffix = ResourcesUtil.getString(R.string.generic_kr),
                helperText = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_incomes_monthly_helper),
                errorMessage = null,
                details = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_incomes_monthly)
            )
        },
        OakSpaceItem(OakSpacingSize.DOUBLE),
        benefitsInput.apply {
            // Same prefill rule as salary, using the first BENEFITS profit.
            setInputWithDetails(
                text = findProfit(
                    (question.data as IncomeQuestion).profits,
                    IncomeType.BENEFITS
                )?.amount.formatAmount(),
                suffix = ResourcesUtil.getString(R.string.generic_kr),
                helperText = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_incomes_benefit_helper),
                errorMessage = null,
                details = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_incomes_benefit)
            )
        }
    )

    private val expenseItems: List<Group> = listOf(
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakHeaderItem(
            title = R.string.sni_advisory_data_economy_question_incomes_expenses_title
                .toOakTextOrEmpty()
        ),
        expensesInput.apply {
            // monthlyExpenses is read without a null check. The helper text embeds the estimated
            // expenses, which become an empty string when estimatedExpenses or its amount is null
            // or negative.
            setInputWithDetails(
                text = (question.data as IncomeQuestion).monthlyExpenses.amount.formatAmount(),
                suffix = ResourcesUtil.getString(R.string.generic_kr),
                helperText = ResourcesUtil.getFormattedString(
                    R.string.sni_advisory_data_economy_question_incomes_expenses_helper,
                    ((question.data as IncomeQuestion).estimatedExpenses)?.amount.formatAmount()
                ),
                errorMessage = null,
                details = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_expenses_monthly)
            )
        }
    )

    /**
     * Help and cancel forward to the constructor handlers, and continue forwards to the public
     * handler property.
     */
    private val buttonItems: List<Group> = listOf(
        OakLinkItem(
            linkType = OakLink.LinkType.HELP,
            text = R.string.sni_advisory_data_economy_question_incomes_help_link
                .toOakTextOrEmpty(),
            onClick = { helpHandler.onClick() }
        ),
        OakSpaceItem(OakSpacingSize.DOUBLE),
        OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            primaryButton = ButtonConfig(
                text = R.string.generic_continue
                    .toOakTextOrEmpty(),
                onClick = { handler.onClick() }
            ),
            secondaryButton = ButtonConfig(
                text = R.string.generic_cancel
                    .toOakTextOrEmpty(),
                onClick = { cancelHandler.onClick() }
            )
        )
    )

    /**
     * Kotlin runs initializers and init blocks in textual order, so all four row lists exist when
     * this runs. When estimatedExpenses is null nothing is added and the section stays empty.
     * Otherwise update receives the flattened rows with detectMoves set to true.
     */
    init {
        if ((question.data as IncomeQuestion).estimatedExpenses != null) {
            update(
                listOf(
                    titleItems,
                    incomeItems,
                    expenseItems,
                    buttonItems
                ).flatten(),
                true
            )
        }
    }

    /**
     * Returns true when no profit of this type exists. Otherwise the profit amount is compared
     * against the minimum for its own type.
     */
    fun hasValidProfit(
        profits: List<Profit>,
        type: IncomeType
    ): Boolean {
        val profit = findProfit(profits, type)
        return if (profit != null) {
            // For example, with a min of 100, an amount of 50 gives false and 150 gives
            // true.
            val min = if (type == IncomeType.SALARY) {
                // Only SALARY uses the salary minimum. Any other type, not just BENEFITS, is
                // checked against the benefits minimum.
                this.incomeLimits?.salary?.limits?.min
            } else {
                this.incomeLimits?.benefits?.limits?.min
            }
            // The check is inclusive, so an amount equal to the minimum passes. A -1.0 placeholder
            // fails against any minimum above -1.0.
            profit.amount >= min.unboxOrZero()
        } else {
            // A type with no stored profit counts as valid, so an untouched field passes.
            true
        }
    }

    /**
     * Replaces the amount of the first profit of the given type. If none exists, it appends a new
     * profit with an empty documentId and SEK currency. Further profits of the same type are left
     * as they are. Only question changes; the input rows built at construction are not rebuilt
     * here.
     */
    fun updateProfit(
        type: IncomeType,
        value: String
    ) {
        val data = question.data as IncomeQuestion
        val newProfits = data.profits.toMutableList()

        if (newProfits.isNotEmpty() && findProfit(newProfits, type) != null) {
            findProfit(newProfits, type)?.let { profit ->
                val index = newProfits.indexOf(profit)
                // Input that is not a number is stored as -1.0, which is shown as an empty field
                newProfits[index] = profit.copy(amount = value.parseLocalizedDouble() ?: -1.0)
            }
        } else {
            newProfits.add(
                Profit(
                    documentId = "",
                    type = type,
                    amount = value.parseLocalizedDouble() ?: -1.0,
                    currency = "SEK"
                )
            )
        }

        // The data class copy produces new question and data objects, and the new profits list is
        // a separate mutable copy.
        question = question.copy(data = data.copy(profits = newProfits))
    }

    companion object {
        /**
         * Returns the first profit of the type, or null for an empty list or no match. Later
         * entries of the same type are never seen.
         */
        fun findProfit(
            profits: List<Profit>,
            type: IncomeType
        ): Profit? = profits.firstOrNull { it.type == type }

        // Missing or negative amounts are shown as an empty string
        fun Double?.formatAmount(): String {
            // null becomes -1.0 so it follows the same empty-string path as negative amounts. 0.0
            // passes the check and is formatted with zero decimals.
            val value = this ?: -1.0
            return value.takeIf { it >= 0.0 }?.let { formatDouble(it, 0) } ?: ""
        }
    }
}
