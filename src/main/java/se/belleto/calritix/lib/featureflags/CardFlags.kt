/*
 * Registers the Cards team's single feature flag with ModuleFeatureFlagInitializer. It passes no
 * type, so FeatureFlag's default type applies.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object CardFlags : ModuleFeatureFlagInitializer {

    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            "sb-1276_cards_pcc_services_v3_endpoints",
            R.string.feature_credit_card_services_v3,
            FeatureFlagTeam.Cards
        ),
    )
}
