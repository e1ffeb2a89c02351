/*
 * Declares one flag owned by FeatureFlagTeam.Penguins and exposes it through
 * ModuleFeatureFlagInitializer as a one-element list.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object IHDFlags : ModuleFeatureFlagInitializer {
    /**
     * The only entry sets type to USER_PROFILE_RELATED, the same type that
     * DL2_mm_digital_documents_L2 uses in the lending list. The list is created once, when the
     * object is first accessed.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "sb-1016_newHealthDeclaration_android",
            descriptionRes = R.string.feature_insurance_health_declaration,
            team = FeatureFlagTeam.Penguins,
            type = FeatureFlagType.USER_PROFILE_RELATED,
        ),
    )
}
