/*
 * Lists civil statuses as ChipUnit values whose text is a string resource, with a lenient lookup
 * by name that defaults to UNIDENTIFIED.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChipUnit

enum class CivilStatusType(@StringRes override val text: Int) : ChipUnit {
    SINGLE(R.string.sni_advisory_data_economy_summary_marital_single),
    CO_HABITEE(R.string.sni_advisory_data_economy_summary_marital_co),
    MARRIED(R.string.sni_advisory_data_economy_summary_marital_married),
    UNIDENTIFIED(R.string.sni_advisory_data_empty_state);

    companion object {
        /**
         * Exact name match only; null or unknown names return UNIDENTIFIED, whose label is the
         * empty-state string.
         */
        fun fromName(name: String?): CivilStatusType {
            return entries.find { it.name == name } ?: UNIDENTIFIED
        }
    }
}
