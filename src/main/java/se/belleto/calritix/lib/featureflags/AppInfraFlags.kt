/*
 * Declares the AppInfra team's feature flags for ModuleFeatureFlagInitializer, mixing LOCAL flags
 * with ones typed FETCH_ON_APP_START.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object AppInfraFlags : ModuleFeatureFlagInitializer {

    /**
     * Holds seven entries. AppInfra_Flavors, AppInfra_EventBucketPoc,
     * AppInfra_AllowScreenRecording and AppInfra_EnableEdgeToEdge are LOCAL, and the other three
     * are FETCH_ON_APP_START. Every entry passes all four arguments by position in the order name,
     * description resource, team, type, so adding a flag means keeping that order.
     */
    override val featureFlags: List<FeatureFlag> = listOf(

        FeatureFlag("AppInfra_Flavors", R.string.feature_appinfra_flavors, FeatureFlagTeam.AppInfra, FeatureFlagType.LOCAL),
        FeatureFlag("AppInfra_EventBucketPoc", R.string.feature_appinfra_event_bucket_poc, FeatureFlagTeam.AppInfra, FeatureFlagType.LOCAL),
        FeatureFlag("AppInfra_AllowScreenRecording", R.string.feature_appinfra_allow_screen_recording, FeatureFlagTeam.AppInfra, FeatureFlagType.LOCAL),

        // These are fetched at app start
        FeatureFlag("AppInfra_enableAnalyticsV2AndDisableV1", R.string.feature_appinfra_use_adobe_framework_v3, FeatureFlagTeam.AppInfra, FeatureFlagType.FETCH_ON_APP_START),
        FeatureFlag("AppInfra_LandscapeSupport", R.string.feature_appinfra_enable_landscape_mode, FeatureFlagTeam.AppInfra, FeatureFlagType.FETCH_ON_APP_START),

        FeatureFlag("AppInfra_lang_channel_switching", R.string.feature_appinfra_enable_landscape_mode, FeatureFlagTeam.AppInfra, FeatureFlagType.FETCH_ON_APP_START),

        FeatureFlag("AppInfra_EnableEdgeToEdge", R.string.feature_appinfra_enable_edge_to_edge, FeatureFlagTeam.AppInfra, FeatureFlagType.LOCAL),
    )
}
