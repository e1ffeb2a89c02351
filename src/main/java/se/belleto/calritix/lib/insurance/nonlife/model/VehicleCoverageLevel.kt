/*
 * Describes three vehicle coverage levels, each with a full, a short and a short English name held
 * as string resources. The names are resolved to Strings through Resources supplied by the caller.
 * toInsuranceLevel maps each level onto the InsuranceLevel constant of the same name.
 */
package se.belleto.calritix.lib.insurance.nonlife.model

import android.content.res.Resources
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class VehicleCoverageLevel(
    @StringRes val nameResId: Int,
    @StringRes val shortNameResId: Int,
    @StringRes val shortEnglishResId: Int
) {
    /**
     * This level uses the same resource for all three names, so displayName, displayNameShort and
     * displayNameShortEnglish all return the same text for it.
     */
    THIRD_PARTY_LIABILITY(
        nameResId = R.string.spim_insurance_vehicle_coverage_level_third_party_liability,
        shortNameResId = R.string.spim_insurance_vehicle_coverage_level_third_party_liability,
        shortEnglishResId = R.string.spim_insurance_vehicle_coverage_level_third_party_liability
    ),
    LIMITED_COVER(
        nameResId = R.string.spim_insurance_vehicle_coverage_level_limited_cover,
        shortNameResId = R.string.spim_insurance_vehicle_coverage_level_limited_cover_short,
        shortEnglishResId = R.string.spim_insurance_vehicle_coverage_level_limited_cover_short_english
    ),
    UNLIMITED_COVER(
        nameResId = R.string.spim_insurance_vehicle_coverage_level_unlimited_cover,
        shortNameResId = R.string.spim_insurance_vehicle_coverage_level_unlimited_cover_short,
        shortEnglishResId = R.string.spim_insurance_vehicle_coverage_level_unlimited_short_english
    );

    fun displayName(resources: Resources): String = resources.getString(nameResId)

    fun displayNameShort(resources: Resources): String = resources.getString(shortNameResId)

    fun displayNameShortEnglish(resources: Resources): String =
        resources.getString(shortEnglishResId)

    /**
     * The when is exhaustive over this enum and has no else branch, so adding a constant fails
     * compilation until it is mapped here.
     */
    fun toInsuranceLevel(): InsuranceLevel {
        return when (this) {
            THIRD_PARTY_LIABILITY -> InsuranceLevel.THIRD_PARTY_LIABILITY
            LIMITED_COVER -> InsuranceLevel.LIMITED_COVER
            UNLIMITED_COVER -> InsuranceLevel.UNLIMITED_COVER
        }
    }
}
