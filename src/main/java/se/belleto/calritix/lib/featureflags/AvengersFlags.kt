/*
 * Declares the Avengers team's feature flags for ModuleFeatureFlagInitializer. The object is
 * internal, so only code in its own module can reference it directly.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object AvengersFlags : ModuleFeatureFlagInitializer {

    /**
     * Holds eight entries. The forced QR code flag and the smart watch flag are LOCAL, and the
     * other six pass no type, so they use FeatureFlag's default. The new-design flag and its
     * backend variant are two separate names with separate description resources. Likewise, the
     * mvp1 and mvp2 subscription manager entries are two distinct flags rather than one.
     */
    override val featureFlags: List<FeatureFlag> = listOf(

        FeatureFlag("Avengers_forced_qr_code_mode_decoupled_flow", R.string.feature_avengers_aggregation_decoupled_flow_qr_code_description, FeatureFlagTeam.Avengers, FeatureFlagType.LOCAL),

        // LevelUp
        FeatureFlag("sb-1629_LevelUpAppSmartWatchBanking", R.string.feature_avengers_level_up_app_smart_watch_banking_description, FeatureFlagTeam.Avengers, FeatureFlagType.LOCAL),
        FeatureFlag("sb-1458_LevelUpAppYouPageFirstName", R.string.feature_avengers_level_up_app_you_page_first_name_description, FeatureFlagTeam.Avengers),

        FeatureFlag("sb-1458_LevelUpAppYourFinancesNewDesign", R.string.feature_avengers_level_up_app_your_finances_new_design_description, FeatureFlagTeam.Avengers),
        FeatureFlag("sb-1458_LevelUpAppYourFinancesNewDesignBackend", R.string.feature_avengers_level_up_app_your_finances_new_design_description_backend, FeatureFlagTeam.Avengers),
        FeatureFlag("sb-1458_RedesignedSettings", R.string.feature_avengers_settings_redesigned_description, FeatureFlagTeam.Avengers),

        // Subscription manager
        FeatureFlag("CFEM2_subscription_manager_andromeda_endpoints_mvp1", R.string.feature_avengers_subscription_manager_new_andromeda_service_mvp1, FeatureFlagTeam.Avengers),

        // Subscription manager - MVP2
        FeatureFlag("CFEM2_subscription_manager_andromeda_endpoints_mvp2", R.string.feature_avengers_subscription_manager_new_andromeda_service_mvp2, FeatureFlagTeam.Avengers),
    )
}
