/*
 * Names the expense categories with display strings; only SPECIFIED_TOTAL has a real label, and
 * UNIDENTIFIED shows the generic empty string.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class ExpenseType(@StringRes val text: Int) {
    SPECIFIED_TOTAL(R.string.sni_advisory_data_economy_summary_expenses),
    UNIDENTIFIED(R.string.generic_empty)
}
