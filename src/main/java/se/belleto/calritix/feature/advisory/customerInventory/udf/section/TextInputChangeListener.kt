/*
 * Routes text typed into the incomes step to its section by field index. Salary and benefits go
 * through `updateProfit`; any other index updates the monthly expenses directly in
 * `section.question`.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeQuestion
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.IncomeType
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble

/** A field of the incomes step typed in: [field] 0 the salary, 1 the benefits, 2 the monthly expenses. */
internal class TextInputChangeListener(
    private val section: EconomyQuestionIncomeSection,
    private val field: Int
) : (String) -> Unit {

    override fun invoke(value: String) {
        when (field) {
            // Index 0 is the salary; the raw text is passed on and the section parses it.
            0 -> section.updateProfit(IncomeType.SALARY, value)
            1 -> section.updateProfit(IncomeType.BENEFITS, value)
            else -> {
                // The cast assumes the section's question holds an `IncomeQuestion`.
                val data = section.question.data as IncomeQuestion
                // Text that cannot be parsed is stored as -1.0; for example, "abc" gives an amount
                // of -1.0.
                val expenses = data.monthlyExpenses.copy(amount = value.parseLocalizedDouble() ?: -1.0)
                // The whole question is replaced by copies rather than changed in place, so the
                // section's property setter sees each change.
                section.question = section.question.copy(data = data.copy(monthlyExpenses = expenses))
            }
        }
    }
}
