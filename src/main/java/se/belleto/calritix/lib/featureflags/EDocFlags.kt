/*
 * Declares one flag for FeatureFlagTeam.EDOC, with the constructor's default type, as a
 * one-element list exposed through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object EDocFlags : ModuleFeatureFlagInitializer {
    /**
     * Built once, on first access of the object, and read-only from then on.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "ESTWO_document_agreements_banner",
            descriptionRes = R.string.feature_document_signing_banner_description,
            team = FeatureFlagTeam.EDOC
        ),
    )
}
