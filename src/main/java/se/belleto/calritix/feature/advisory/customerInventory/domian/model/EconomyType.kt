/*
 * Orders the economy summary sections and gives each one a title string resource.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class EconomyType(@StringRes val title: Int) {
    HOUSEHOLD(R.string.sni_advisory_data_economy_summary_household),
    ACCOMMODATIONS(R.string.sni_advisory_data_economy_summary_accommodation),
    SAVINGS(R.string.sni_advisory_data_economy_savings),
    LOANS(R.string.sni_advisory_data_economy_loans),
    INCOMES(R.string.sni_advisory_data_economy_summary_income),
    BUFFER(R.string.sni_advisory_data_economy_summary_buffer);

    companion object {
        /**
         * Returns a 1-based position, not a resource id: HOUSEHOLD gives 1 and BUFFER gives 6.
         * Every constant is in entries, so for any argument the find succeeds and the 0 fallback
         * is not reached.
         */
        fun titleOf(type: EconomyType): Int {
            return entries.find { it == type }?.ordinal?.let { it + 1 } ?: 0
        }
    }
}
