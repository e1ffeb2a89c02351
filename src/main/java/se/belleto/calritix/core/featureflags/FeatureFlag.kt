package se.belleto.calritix.core.featureflags

import androidx.annotation.StringRes

/**
 * A feature flag known to the app. [name] is the key the flag server and [FeatureFlagStore] use;
 * [descriptionRes] describes it in the debug flag list.
 */
data class FeatureFlag(
    val name: String,
    @StringRes val descriptionRes: Int,
    val team: FeatureFlagTeam,
    val type: FeatureFlagType = FeatureFlagType.LOCAL,
)

/** When a flag's value is fetched from the flag server. */
enum class FeatureFlagType {
    LOCAL,
    FETCH_ON_APP_START,
    USER_PROFILE_RELATED,
}

/** The team that owns a flag. */
enum class FeatureFlagTeam {
    ABC, AppInfra, Avengers, Bowser, CFEM, Cards, Clyde, Corporate, CustomerMessaging, DAT, DSEC, EDOC,
    Lending, Macchiato, NBA, NEWTON, Payments, Penguins, SAS, SNI, SPIM, Swish, Trygga, UNCATEGORIZED,
    WallStreet,
}

/** A module's list of the flags it declares. */
interface ModuleFeatureFlagInitializer {
    val featureFlags: List<FeatureFlag>
}
