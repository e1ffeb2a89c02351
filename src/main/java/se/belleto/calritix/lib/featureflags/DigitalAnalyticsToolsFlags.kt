/*
 * Declares the single flag of FeatureFlagTeam.DAT, typed FETCH_ON_APP_START, as a one-element list
 * exposed through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object DigitalAnalyticsToolsFlags : ModuleFeatureFlagInitializer {
    /**
     * Calling listOf with one argument still yields a List, so this property has the same type as
     * every other module's. Further flags can be appended after the trailing comma.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "sb-1043_sitespect_ab_testing",
            descriptionRes = R.string.feature_sitespect_ab_testing,
            team = FeatureFlagTeam.DAT,
            type = FeatureFlagType.FETCH_ON_APP_START,
        ),
    )
}
