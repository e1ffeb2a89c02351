/*
 * Supplies this module's feature flags through ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object ABCFlags : ModuleFeatureFlagInitializer {

    /**
     * Holds four flags. Two are LOCAL, one is USER_PROFILE_RELATED, and the sb-1103 channel
     * switching flag passes no type, so it takes FeatureFlag's default. In each entry the first
     * argument is the flag name and the second its description resource.
     */
    override val featureFlags: List<FeatureFlag> = listOf(

        FeatureFlag(
            "AMLDOB_Manage_Childs_Services",
            R.string.feature_amldob_manage_childs_services,
            FeatureFlagTeam.ABC,
            FeatureFlagType.USER_PROFILE_RELATED
        ),

        FeatureFlag(
            "sb-1103_amldob_app_kyc_channel_switching",
            R.string.feature_amldob_kyc_channel_switching,
            FeatureFlagTeam.ABC
        ),

        FeatureFlag(
            "AMLDOB_Become_A_Customer_Url_Test_Env",
            R.string.feature_amldob_become_a_test_customer_test_env,
            FeatureFlagTeam.ABC,
            FeatureFlagType.LOCAL
        ),

        FeatureFlag(
            "AMLDOB_udf_pattern",
            R.string.feature_amldob_udf_pattern,
            FeatureFlagTeam.ABC,
            FeatureFlagType.LOCAL
        ),
    )
}
