/*
 * Declares two flags for FeatureFlagTeam.Macchiato, both with the FeatureFlag constructor's
 * default type, as a fixed list exposed through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object MacchiatoFlags : ModuleFeatureFlagInitializer {
    /**
     * The second entry's name carries an sb-1396_ prefix while the first has none. Each name is
     * kept verbatim as that entry's identifier.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "advisory_goal_based_advice",
            descriptionRes = R.string.feature_advisory_goal_based_advice_hybrid,
            team = FeatureFlagTeam.Macchiato
        ),
        FeatureFlag(
            name = "sb-1396_advisory_goal_based_advice_pension",
            descriptionRes = R.string.feature_advisory_goal_based_advice_pension_hybrid,
            team = FeatureFlagTeam.Macchiato
        )
    )
}
