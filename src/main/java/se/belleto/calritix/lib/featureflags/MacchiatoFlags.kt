package se.belleto.calritix.lib.featureflags

import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * Registers two advisory flags with no explicit type, so both take the FeatureFlag default. Only
 * the pension flag carries the "sb-1396_" prefix in its key.
 */
object MacchiatoFlags : ModuleFeatureFlagInitializer {
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            flagValue = "advisory_goal_based_advice",
            stringRes = R.string.feature_advisory_goal_based_advice_hybrid,
            team = FeatureFlagTeam.Macchiato
        ),
        FeatureFlag(
            flagValue = "sb-1396_advisory_goal_based_advice_pension",
            stringRes = R.string.feature_advisory_goal_based_advice_pension_hybrid,
            team = FeatureFlagTeam.Macchiato
        )
    )
}
