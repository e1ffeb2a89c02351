/*
 * Registers a single Swish-team feature flag with the module flag mechanism. It pairs the flag's
 * key with a description string resource and passes no type, so the type falls back to
 * FeatureFlag's default.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object SwishFlags : ModuleFeatureFlagInitializer {

    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = FLAG_SWISH_LIMITS_ANDROMEDA_ACTIVATION,
            descriptionRes = R.string.feature_swish_limts_andromeda,
            team = FeatureFlagTeam.Swish
        )
    )

    /**
     * This is a private compile-time constant, so featureFlags above can use it before the point
     * where it is declared.
     */
    private const val FLAG_SWISH_LIMITS_ANDROMEDA_ACTIVATION =
        "sb-2241_PTR_RPAPP_Swish_Limits_Andromeda"
}
