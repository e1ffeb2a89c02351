/*
 * Declares the Bowser team's feature flags for ModuleFeatureFlagInitializer.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object BowserFlags : ModuleFeatureFlagInitializer {

    /**
     * Holds twelve entries. sb-1638-LevelUpAppNavigation_Landscape,
     * ACF_Swidget_Item_Margin_Reduced and sb-1638-Carousel_TopSection are LOCAL, and
     * ACF_Notifications_MVP1 is FETCH_ON_APP_START. The other eight leave out the type and take
     * FeatureFlag's default. The landscape navigation flag is registered apart from
     * sb-1638-LevelUpAppNavigation, so the two are separate flags. Names mix hyphens and
     * underscores and are stored exactly as written.
     */
    override val featureFlags: List<FeatureFlag> = listOf(

        FeatureFlag("sb-1638-LevelUpAppNavigation", R.string.feature_bowser_level_up_app_navigation, FeatureFlagTeam.Bowser),
        FeatureFlag("sb-1638-LevelUpAppNavigation_Landscape", R.string.feature_bowser_level_up_app_navigation_landscape, FeatureFlagTeam.Bowser, FeatureFlagType.LOCAL),
        FeatureFlag("sb-1638-StartPageClickTracking", R.string.feature_bowser_start_page_click_tracking, FeatureFlagTeam.Bowser),
        FeatureFlag("ACF_Swidget_Item_Margin_Reduced", R.string.feature_bowser_swidget_item_margin_reduced, FeatureFlagTeam.Bowser, FeatureFlagType.LOCAL),
        FeatureFlag("ACF_CorpKycRefactor", R.string.feature_bowser_corp_kyc_view_model_refactor, FeatureFlagTeam.Bowser),
        FeatureFlag("ACF_Notifications_MVP1", R.string.feature_bowser_notifications_mvp1, FeatureFlagTeam.Bowser, FeatureFlagType.FETCH_ON_APP_START),
        FeatureFlag("ACF_StartpageRework", R.string.feature_bowser_start_page_rework, FeatureFlagTeam.Bowser),
        FeatureFlag("ACF_Swidget_ToPay", R.string.feature_bowser_pre_to_pay_swidget, FeatureFlagTeam.Bowser),

        FeatureFlag("sb-2241_SwidgetRoundedCorners", R.string.feature_bowser_swidget_rounded_corners, FeatureFlagTeam.Bowser),

        FeatureFlag("sb-2241_ACF_Accessibility_statement", R.string.feature_bowser_settings_accessibility_statement, FeatureFlagTeam.Bowser),

        FeatureFlag("sb-1638-Home_Screen_Card_Stack", R.string.feature_bowser_home_screen_card_stack, FeatureFlagTeam.Bowser),
        FeatureFlag("sb-1638-Carousel_TopSection", R.string.feature_bowser_carousel_top_section, FeatureFlagTeam.Bowser, FeatureFlagType.LOCAL),
    )
}
