/*
 * Declares the NBA team's feature flags as one read-only list, exposed through the featureFlags
 * property of ModuleFeatureFlagInitializer. The singleton builds the list once, when the object is
 * first initialised, by appending eight FeatureFlag entries in source order. Each entry carries
 * the same team value and a string resource id for its description. None of them sets a type, so
 * each takes whatever default FeatureFlag's constructor declares.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * internal keeps the object visible only inside this module, and the element type of featureFlags
 * is inferred from the FeatureFlag values passed to add.
 */
internal object NbaFlags : ModuleFeatureFlagInitializer {
    override val featureFlags = buildList {
        // Read once here, so changing the team moves every entry below together.
        val team = FeatureFlagTeam.NBA

        add(
            FeatureFlag(
                name = "NBA_CustomerPackage",
                descriptionRes = R.string.feature_nba_customer_package_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "NBA_UpdateDisclaimer",
                descriptionRes = R.string.feature_nba_update_disclaimer_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_DynamicCtaButtons",
                descriptionRes = R.string.feature_nba_dynamic_cta_buttons,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_EnhancedFundsPageNBAContainer",
                descriptionRes = R.string.feature_nba_enhanced_fund_page,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_LoanAccommodationPageNBAContainer",
                descriptionRes = R.string.feature_nba_loan_accommodation_page,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_CustomerServicePageNBAContainer",
                descriptionRes = R.string.feature_nba_customer_service_page,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_YouPageNBAContainer",
                descriptionRes = R.string.feature_nba_you_page,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1227_YourFinancePageNBAContainer",
                descriptionRes = R.string.feature_nba_your_finance_page,
                team = team,
            )
        )
    }
}
