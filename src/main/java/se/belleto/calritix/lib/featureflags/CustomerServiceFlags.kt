/*
 * Declares three flags for FeatureFlagTeam.CustomerMessaging as a fixed list exposed through
 * ModuleFeatureFlagInitializer; only the first entry sets its type, to FETCH_ON_APP_START.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object CustomerServiceFlags : ModuleFeatureFlagInitializer {
    /**
     * This read-only list is created once, when the object is first accessed. The two entries
     * without a type fall back to the FeatureFlag constructor's default. The last entry has no
     * trailing comma, so one must be added before appending another flag.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "CMN_VirtualAssistant_Update_Old_Chat_bubble",
            descriptionRes = R.string.feature_cmn_virtual_assistant_enable_new_chat_bubble_fab,
            team = FeatureFlagTeam.CustomerMessaging,
            type = FeatureFlagType.FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "CMN_VirtualAssistant_Feedback_Api_Migration",
            descriptionRes = R.string.feature_cmn_virtual_assistant_enable_conversational_feedback_api_migration,
            team = FeatureFlagTeam.CustomerMessaging,
        ),
        FeatureFlag(
            name = "CMN_VirtualAssistant_Api_Migration_ToCopilot",
            descriptionRes = R.string.feature_cmn_virtual_assistant_enable_api_migration_copilot,
            team = FeatureFlagTeam.CustomerMessaging,
        )
    )
}
