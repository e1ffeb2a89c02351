/*
 * Lists external liability kinds with display labels, and offers a lenient name lookup for
 * incoming data.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class LiabilityExternalType(@StringRes val text: Int) {
    MORTGAGE(R.string.sni_advisory_data_economy_summary_savings_loans_mortgage),
    STUDENT(R.string.sni_advisory_data_economy_summary_savings_loans_student_loan),
    OTHER(R.string.sni_advisory_data_economy_summary_savings_loans_othere_loan),
    UNIDENTIFIED(R.string.generic_empty)
    ;

    companion object {
        /**
         * Case-sensitive exact match on the constant name; null, blank or unrecognised input
         * returns UNIDENTIFIED instead of failing.
         */
        fun fromName(name: String?): LiabilityExternalType {
            return entries.find { it.name == name } ?: UNIDENTIFIED
        }
    }
}
