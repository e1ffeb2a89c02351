/*
 * Types of externally held loans shown as chips, each with a label resource; UNIDENTIFIED has
 * `generic_empty` as its label.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class LiabilityExternalTypeUiModel(
    @StringRes override val text: Int,
) : ChipUnit {
    MORTGAGE(
        text = R.string.sni_advisory_data_economy_summary_savings_loans_mortgage,
    ),
    STUDENT(
        text = R.string.sni_advisory_data_economy_summary_savings_loans_student_loan,
    ),
    OTHER(
        text = R.string.sni_advisory_data_economy_summary_savings_loans_othere_loan,
    ),
    UNIDENTIFIED(
        text = R.string.generic_empty,
    );

    companion object {
        /**
         * Resolves a stored name by exact, case-sensitive match, so "MORTGAGE" maps to MORTGAGE
         * while "mortgage" or null gives UNIDENTIFIED.
         */
        fun fromName(name: String?): LiabilityExternalTypeUiModel = entries.firstOrNull { it.name == name } ?: UNIDENTIFIED
    }
}
