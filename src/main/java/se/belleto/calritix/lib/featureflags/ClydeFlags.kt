/*
 * Declares the feature flags owned by FeatureFlagTeam.Clyde and hands them over as one fixed list
 * through the ModuleFeatureFlagInitializer contract. Each entry pairs a name string with a
 * description string resource and the owning team. Thirteen of the twenty-three entries set type
 * to FETCH_ON_APP_START. The other ten leave type out, so they take whatever default the
 * FeatureFlag constructor declares. No logic runs here: the object only supplies data, and any
 * lookup, fetching or toggling of these flags is left to whatever reads featureFlags.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType.FETCH_ON_APP_START
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * A Kotlin object, so there is a single instance, created the first time it is accessed. Its only
 * state is the list below, which is fixed once it has been built.
 */
object ClydeFlags : ModuleFeatureFlagInitializer {
    /**
     * Built once by listOf when the object initializes, and returned as the same read-only List,
     * in declaration order, on every read. The name strings are kept exactly as written. They mix
     * ACF_, sb-2241_ and sb-1637_ prefixes, and sb-1637-LevelUpAppOptInAlert is written with a
     * hyphen after its prefix. Changing a name's spelling changes the identifier that entry
     * carries. A new flag is added by appending another FeatureFlag with a name, a description
     * resource and the team. Add type = FETCH_ON_APP_START only if it belongs with the entries
     * that already carry it; without it, the entry takes the constructor default like the other
     * ten.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "ACF_Login_Communication_Area",
            descriptionRes = R.string.feature_clyde_login_communication_area,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "ACF_EnableAppInstantAction",
            descriptionRes = R.string.feature_clyde_instant_action,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "ACF_Artus",
            descriptionRes = R.string.feature_clyde_artus,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "ACF_LoginApiAndromedaMigration",
            descriptionRes = R.string.feature_clyde_login_api_andromeda_migration,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "ACF_CorpMigrationSignFiletransfersAndOrders",
            descriptionRes = R.string.feature_clyde_migration_signing_widget,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "ACF_Login_Message_Link",
            descriptionRes = R.string.feature_clyde_login_message_link,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-2241_LoginVideo",
            descriptionRes = R.string.feature_clyde_login_video,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-2241_QuickBalanceRedesign",
            descriptionRes = R.string.feature_clyde_qb_redesign,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_LevelUpAppFAQ",
            descriptionRes = R.string.feature_level_up_faq,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-1637_PostLoginFlow",
            descriptionRes = R.string.feature_post_login_flow,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-2241_MalardalenSavingsBankMerge",
            descriptionRes = R.string.feature_malardalen_savings_bank_merge,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-2241_CustomerConcept",
            descriptionRes = R.string.feature_fetch_customer_concept,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_NewNavigationOnboarding",
            descriptionRes = R.string.feature_new_navigation_onboarding,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-1637_ABSettingsTest",
            descriptionRes = R.string.feature_setting_ab_test,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-1637_QuateVioChannelSwitching",
            descriptionRes = R.string.feature_childs_services_channel_switching,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-1637-LevelUpAppOptInAlert",
            descriptionRes = R.string.feature_level_up_app_opt_in_alert,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_InAppSearch",
            descriptionRes = R.string.feature_in_app_search_in_help,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "sb-1637_CustomerConceptOnHelp",
            descriptionRes = R.string.feature_customer_concept_on_help,
            team = FeatureFlagTeam.Clyde,
        ),
        FeatureFlag(
            name = "ACF_MelloCampaign",
            descriptionRes = R.string.feature_clyde_mello_campaign,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_LevelUpAppABTest",
            descriptionRes = R.string.feature_new_navigation_ab_test,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-2241_FetchAuthMethodsFromAndromeda",
            descriptionRes = R.string.feature_clyde_login_methods_from_andromeda,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_LevelUpAppIncreaseOptInAlertCount",
            descriptionRes = R.string.feature_level_up_app_opt_in_alert_count,
            team = FeatureFlagTeam.Clyde,
            type = FETCH_ON_APP_START,
        ),
        FeatureFlag(
            name = "sb-1637_LevelUpAppPersonalAdvisor",
            descriptionRes = R.string.feature_level_up_app_personal_advisor,
            team = FeatureFlagTeam.Clyde,
        ),
    )
}
