/*
 * Builds the settings menu for a private customer. Entries are chosen from the session's customer
 * type, feature flags and the links TdeLinkProvider reports. Each conditional entry yields null
 * when its check fails, and listOfNotNull drops those, so the list holds only the available
 * entries in the order written. Youth customers get a shorter list than everyone else.
 */
package se.belleto.calritix.settings

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class PrivateSettingsMenuFactory : SettingsMenuFactory {

    override fun createMenu(): List<MenuListItem> {
        // Only YOUTH takes the short branch; any other customer type gets the full menu.
        val isYouth = sessionStore.currentSession().customerType == CustomerType.YOUTH
        // Notifications need both the fetch link and the update link; with only one of them the
        // entry is left out.
        val pushMonitorAvailable = TdeLinkProvider.hasLink("FetchMonitorSubscriptions") &&
            TdeLinkProvider.hasLink("UpdateMonitorSubscriptions")

        return if (isYouth) {
            // Seven candidates, three of them always present. With every flag off and no links, a
            // youth customer sees language, data settings and terms.
            listOfNotNull(
                if (featureFlagStore.isEnabled("sb-1638-LevelUpAppNavigation")) {
                    // The third value stays with its title in both branches, for example 1100 for
                    // the navigation switch, whatever the entry's position in the list.
                    MenuListItem(R.string.settings_new_navigation_switch, 0, 1100)
                } else null,
                MenuListItem(R.string.settings_language, 0, 700),
                if (TdeLinkProvider.hasLink("AgreementQuickbalanceAccounts")) {
                    MenuListItem(R.string.settings_quick_balance_title, 0, 100)
                } else null,
                if (pushMonitorAvailable) {
                    MenuListItem(R.string.settings_notifications, 0, 200)
                } else null,
                MenuListItem(R.string.data_settings_title, 0, 900),
                MenuListItem(R.string.settings_terms, 0, 600),
                if (featureFlagStore.isEnabled("sb-2241_ACF_Accessibility_statement")) {
                    MenuListItem(R.string.settings_accessibility_statement, 0, 1000)
                } else null
            )
        } else {
            // Twelve candidates, four of them always present: language, default account, data
            // settings and terms. The default account entry is the only one that carries a sub
            // heading.
            listOfNotNull(
                if (featureFlagStore.isEnabled("sb-1638-LevelUpAppNavigation")) {
                    MenuListItem(R.string.settings_new_navigation_switch, 0, 1100)
                } else null,
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    // Only the full menu offers start page settings, and only while the new
                    // navigation config is enabled.
                    MenuListItem(R.string.settings_start_page_settings, 0, 1200)
                } else null,
                MenuListItem(R.string.settings_language, 0, 700),
                if (TdeLinkProvider.hasLink("AgreementQuickbalanceAccounts")) {
                    MenuListItem(R.string.settings_quick_balance_title, 0, 100)
                } else null,
                if (pushMonitorAvailable) {
                    MenuListItem(R.string.settings_notifications, 0, 200)
                } else null,
                if (TdeLinkProvider.hasLink("ProfileCoordinationNumber")) {
                    MenuListItem(R.string.settings_favourites_title, 0, 500)
                } else null,
                MenuListItem(
                    R.string.settings_default_account,
                    R.string.default_account_sub_heading,
                    300
                ),
                if (TdeLinkProvider.hasLink("ConsentList")) {
                    MenuListItem(R.string.settings_consents_title, 0, 400)
                } else null,
                if (featureFlagStore.isEnabled("CFEM2_subscription_manager_andromeda_endpoints_mvp1") ||
                    TdeLinkProvider.hasLink("RecurringCostsRemoveAgreement")
                ) {
                    // Shown when either the feature flag is on or the removal link exists; every
                    // other conditional entry depends on a single check.
                    MenuListItem(R.string.settings_deactivate_subscription_manager, 0, 800)
                } else null,
                MenuListItem(R.string.data_settings_title, 0, 900),
                MenuListItem(R.string.settings_terms, 0, 600),
                if (featureFlagStore.isEnabled("sb-2241_ACF_Accessibility_statement")) {
                    MenuListItem(R.string.settings_accessibility_statement, 0, 1000)
                } else null
            )
        }
    }
}
