/*
 * Lists the accommodation choices shown as chips, each with a label resource and a sub-label
 * resource; only TENANT_OWNERSHIP and TENANCY have a sub-label other than `generic_empty`, naming
 * a monthly fee or rent.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class AccommodationTypeUiModel(
    @StringRes override val text: Int,
    @StringRes val subText: Int,
) : ChipUnit {
    HOUSE(
        text = R.string.sni_advisory_data_economy_summary_accommodation_house,
        subText = R.string.generic_empty,
    ),
    TENANT_OWNERSHIP(
        text = R.string.sni_advisory_data_economy_summary_accommodation_tenant,
        subText = R.string.sni_advisory_data_economy_summary_monthly_fee,
    ),
    TENANCY(
        text = R.string.sni_advisory_data_economy_summary_accommodation_tenancy,
        subText = R.string.sni_advisory_data_economy_summary_monthly_rent,
    ),
    HOLIDAY_HOME(
        text = R.string.sni_advisory_data_economy_summary_accommodation_vacation_home,
        subText = R.string.generic_empty,
    ),
    OTHER(
        text = R.string.sni_advisory_data_economy_summary_accommodation_other,
        subText = R.string.generic_empty,
    ),
    UNIDENTIFIED(
        text = R.string.generic_empty,
        subText = R.string.generic_empty,
    );

    companion object {
        /**
         * Matches the exact, case-sensitive constant name, so null or any unknown name, for
         * example "house", gives UNIDENTIFIED.
         */
        fun fromName(name: String?): AccommodationTypeUiModel = entries.firstOrNull { it.name == name } ?: UNIDENTIFIED
    }
}
