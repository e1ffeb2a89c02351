/*
 * Supplies the Corporate team's feature flags through the module initializer contract as a fixed
 * list of two flags, each with a string key, a description string resource and the Corporate team
 * as owner.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object CorporateFlags : ModuleFeatureFlagInitializer {

    /**
     * Inside run the receiver is FeatureFlagTeam.Corporate, so team = this tags both flags with
     * that team.
     */
    override val featureFlags: List<FeatureFlag> = FeatureFlagTeam.Corporate.run {
        listOf(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_Corporate_Accounts_Overview_Oak",
                descriptionRes = R.string.feature_corporate_account_overview_oak_migration,
                team = this
            ),

            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_Corporate_Change_Account_Name_Oak",
                descriptionRes = R.string.feature_corporate_change_account_name_oak_migration,
                team = this
            )
        )
    }

}
