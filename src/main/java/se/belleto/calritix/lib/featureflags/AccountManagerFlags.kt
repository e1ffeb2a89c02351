/*
 * Registers a single feature flag for the Payments team through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object AccountManagerFlags : ModuleFeatureFlagInitializer {
    /**
     * Uses named arguments and leaves out the type, so this flag gets FeatureFlag's default type.
     */
    override val featureFlags = listOf(
        FeatureFlag(
            name = "PTR_RPAPP_SparkontoPlus_Change_Name",
            descriptionRes = R.string.feature_account_manager_open_sparkonto_plus_change_name,
            team = FeatureFlagTeam.Payments,
        )
    )
}
