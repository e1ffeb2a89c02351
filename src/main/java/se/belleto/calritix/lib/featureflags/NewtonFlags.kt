/*
 * Registers the Newton team's seven feature flags for a module-level initializer. buildList
 * appends each FeatureFlag in source order and returns the result as the List<FeatureFlag> exposed
 * by featureFlags. All entries share the team value read once at the top, so retagging the team is
 * a one-line change. Only the first entry sets a type explicitly, and the other six rely on
 * FeatureFlag's default.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object NewtonFlags : ModuleFeatureFlagInitializer {
    override val featureFlags: List<FeatureFlag> = buildList {
        val team = FeatureFlagTeam.NEWTON

        // This is the only entry in this list that names a type; removing the argument would give
        // it FeatureFlag's default type instead, with no compile error.
        add(
            FeatureFlag(
                name = "NEW_CustomerService_Wcms_Api_Migration",
                descriptionRes = R.string.feature_new_customer_service_enable_wcms_api_migration,
                team = team,
                type = FeatureFlagType.FETCH_ON_APP_START
            )
        )

        add(
            FeatureFlag(
                name = "NEW_NotificationSettingsAndroidCompose",
                descriptionRes = R.string.feature_new_customer_service_enable_notification_settings_compose,
                team = team
            )
        )

        // Names are passed through as written, and nothing in this list checks them for
        // uniqueness, so a copied entry with an unchanged name would simply appear twice in
        // featureFlags.
        add(
            FeatureFlag(
                name = "sb-2248_NEW_Kontakten_Oak_Migration",
                descriptionRes = R.string.feature_new_customer_service_enable_kontakten_oak_migration,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2248_NEW_Kontakten_Andromeda_Migration",
                descriptionRes = R.string.feature_new_customer_service_enable_kontakten_andromeda_migration,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2248_NEW_Private_Nba_Notification",
                descriptionRes = R.string.feature_new_customer_service_enable_new_nba_notification,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2248_NEW_Notification_Api_Andromeda_Migration",
                descriptionRes = R.string.feature_new_customer_service_enable_notification_api_andromeda,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2248_NEW_Register_Devices_Missing_In_NC",
                descriptionRes = R.string.feature_new_customer_service_register_devices_to_notification_registry,
                team = team
            )
        )
    }
}
