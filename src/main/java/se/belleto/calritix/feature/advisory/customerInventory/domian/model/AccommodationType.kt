/*
 * Maps accommodation kinds to display string resources, and turns a possibly null name back into a
 * constant, falling back to UNIDENTIFIED so callers always get a value.
 */
package se.belleto.calritix.feature.advisory.customerInventory.domian.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class AccommodationType(@StringRes val text: Int) {
    HOUSE(R.string.sni_advisory_data_economy_summary_accommodation_house),
    TENANT_OWNERSHIP(R.string.sni_advisory_data_economy_summary_accommodation_tenant),
    TENANCY(R.string.sni_advisory_data_economy_summary_accommodation_tenancy),
    HOLIDAY_HOME(R.string.sni_advisory_data_economy_summary_accommodation_vacation_home),
    OTHER(R.string.sni_advisory_data_economy_summary_accommodation_other),
    UNIDENTIFIED(R.string.generic_empty);

    companion object {
        /**
         * Matches only the exact, case-sensitive constant name, so null, "house" or any unknown
         * text all yield UNIDENTIFIED instead of throwing as valueOf would.
         */
        fun fromName(name: String?): AccommodationType {
            return entries.find { it.name == name } ?: UNIDENTIFIED
        }
    }
}
