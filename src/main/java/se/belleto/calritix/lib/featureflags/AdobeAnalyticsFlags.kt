/*
 * Supplies two feature flags, both typed FETCH_ON_APP_START and filed under
 * FeatureFlagTeam.UNCATEGORIZED, for collection through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object AdobeAnalyticsFlags : ModuleFeatureFlagInitializer {

    /**
     * The list type is inferred as List<FeatureFlag> from listOf, and each entry passes its four
     * arguments by position.
     */
    override val featureFlags = listOf(
        FeatureFlag(
            "WAT_Add_Analytics_Data_To_Urls",
            R.string.feature_wat_add_analytics_data_to_urls_description,
            FeatureFlagTeam.UNCATEGORIZED,
            FeatureFlagType.FETCH_ON_APP_START
        ),
        FeatureFlag(
            "WAT_pseudo_id",
            R.string.feature_wat_pseudo_id_description,
            FeatureFlagTeam.UNCATEGORIZED,
            FeatureFlagType.FETCH_ON_APP_START,
        )
    )
}
