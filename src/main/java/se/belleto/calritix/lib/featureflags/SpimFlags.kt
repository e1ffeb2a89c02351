/*
 * Provides the SPIM team's seven feature flags to the module's flag setup. buildList runs once,
 * when the singleton is first initialised, and appends the FeatureFlag entries in source order.
 * Each entry has a name string, a description string resource id and the shared team value. None
 * of them sets a type, so all seven use FeatureFlag's default.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object SpimFlags : ModuleFeatureFlagInitializer {
    override val featureFlags = buildList {
        // This is the single source for the team of every entry below, so changing it retags all
        // seven together.
        val team = FeatureFlagTeam.SPIM

        add(
            FeatureFlag(
                name = "sb-1900_app_InsuranceCorporateVehicleSignup",
                descriptionRes = R.string.feature_spim_insurance_corp_vehicle_signup_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1900_app_InsuranceCorporateVehicleQuote",
                descriptionRes = R.string.feature_spim_insurance_corp_vehicle_quote_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1900_app_InsuranceCorporateVehicleEdit",
                descriptionRes = R.string.feature_spim_insurance_corp_vehicle_edit_description,
                team = team,
            )
        )
        // Name casing varies within this group, with lower-case words here and camel case around
        // it. Each name is passed through as written, and nothing here normalises it.
        add(
            FeatureFlag(
                name = "sb-1900_app_insurance_unemployment_price",
                descriptionRes = R.string.feature_spim_insurance_unemployment_price_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1900_app_InsurancePrivateVehicleSignup",
                descriptionRes = R.string.feature_spim_insurance_private_vehicle_signup_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1900_app_InsurancePrivateVehicleQuote",
                descriptionRes = R.string.feature_spim_insurance_private_vehicle_quote_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1900_app_InsurancePrivateVehicleEdit",
                descriptionRes = R.string.feature_spim_insurance_private_vehicle_edit_description,
                team = team,
            )
        )
    }
}
