/*
 * Declares the seven feature flags owned by the Trygga team, each pairing a key string with a
 * description string resource. Six of them pass no type and so get FeatureFlag's default for that
 * parameter. The total permanent disability flag is set to FeatureFlagType.LOCAL instead. The keys
 * are private const values fixed at compile time, so the list can use them even though they are
 * declared below it.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object TryggaFlags : ModuleFeatureFlagInitializer {

    /**
     * The list is built once, when the object is first accessed, and every read of featureFlags
     * returns this same list of seven entries.
     */
    override val featureFlags = listOf(
        FeatureFlag(
            name = FLAG_EDIT_UNEMPLOYMENT,
            descriptionRes = R.string.feature_trygga_edit_unemployment,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_SIGN_UP_UNEMPLOYMENT,
            descriptionRes = R.string.feature_trygga_sign_up_unemployment,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_LIFE,
            descriptionRes = R.string.feature_trygga_life,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_OVERVIEW_CARDIF_MESSAGE,
            descriptionRes = R.string.feature_trygga_overview_cardif_message,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_CANCEL_UNEMPLOYMENT,
            descriptionRes = R.string.feature_trygga_cancel_unemployment,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_FETCH_ONGOING_E_SIGN_CASE,
            descriptionRes = R.string.feature_trygga_fetch_ongoing_e_signing_case,
            team = FeatureFlagTeam.Trygga
        ),
        FeatureFlag(
            name = FLAG_TOTAL_PERMANENT_DISABILITY,
            descriptionRes = R.string.feature_trygga_total_permanent_disability,
            team = FeatureFlagTeam.Trygga,
            type = FeatureFlagType.LOCAL
        )
    )

    /**
     * Every key in this object starts with the same sb-1630_health_and_life prefix. Only the edit
     * key adds an _android suffix.
     */
    private const val FLAG_EDIT_UNEMPLOYMENT: String =
        "sb-1630_health_and_life_edit_unemployment_android"

    private const val FLAG_SIGN_UP_UNEMPLOYMENT: String =
        "sb-1630_health_and_life_sign_up_unemployment"

    private const val FLAG_LIFE: String =
        "sb-1630_health_and_life_life"

    private const val FLAG_OVERVIEW_CARDIF_MESSAGE: String =
        "sb-1630_health_and_life_overview_cardif_message"

    private const val FLAG_CANCEL_UNEMPLOYMENT: String =
        "sb-1630_health_and_life_cancel_unemployment"

    private const val FLAG_FETCH_ONGOING_E_SIGN_CASE: String =
        "sb-1630_health_and_life_fetch_ongoing_e_signing_case"

    /**
     * This is the key of the one flag here that is typed LOCAL rather than left at the default.
     */
    private const val FLAG_TOTAL_PERMANENT_DISABILITY: String =
        "sb-1630_health_and_life_total_permanent_disability"
}
