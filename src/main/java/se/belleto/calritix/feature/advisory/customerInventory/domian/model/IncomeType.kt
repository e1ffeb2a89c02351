/*
 * Describes income kinds with a display string plus taxation and periodicity codes. SALARY is
 * GROSS MONTHLY and BENEFITS is NET MONTHLY, while the others carry empty codes and the generic
 * empty label.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class IncomeType(@StringRes val text: Int, val taxation: String, val periodicity: String) {
    SALARY(R.string.sni_advisory_data_economy_summary_income_salary, "GROSS", "MONTHLY"),
    PENSION(R.string.generic_empty, "", ""),
    CAPITAL_INCOME(R.string.generic_empty, "", ""),
    BENEFITS(R.string.sni_advisory_data_economy_summary_income_benefits, "NET", "MONTHLY"),
    UNIDENTIFIED(R.string.generic_empty, "", "");

    companion object
}
