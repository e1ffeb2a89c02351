/*
 * Declares the thirteen feature flags owned by the WallStreet team, each pairing a key string with
 * a description string resource. None of them sets a type, so all take FeatureFlag's default. The
 * keys follow two patterns: a walst_ prefix, or an sb-m280 prefix that usually ends in _targetid.
 * They are private const values, so the list can use them above their declarations.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * The object is internal, so it is visible only inside this module. It is reached through the
 * ModuleFeatureFlagInitializer contract.
 */
internal object WallStreetFlags : ModuleFeatureFlagInitializer {

    /**
     * There are thirteen entries, all with team WallStreet. The list is built once, on first
     * access to the object, and the same instance is returned on every read.
     */
    override val featureFlags = listOf(
        FeatureFlag(
            name = FLAG_WALST_MARKETDATA_STREAMING,
            descriptionRes = R.string.feature_walst_marketdata_streaming,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_FNZ_IPO,
            descriptionRes = R.string.feature_walst_fnz_ipo,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_LEGACY_IPO,
            descriptionRes = R.string.feature_walst_legacy_ipo,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_NEW_APPROPRIATENESS_ASSESSMENT,
            descriptionRes = R.string.feature_walst_new_appropriateness_assessment,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_NID_IN_ANDROMEDA,
            descriptionRes = R.string.feature_walst_nid_in_andromeda,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_INSTRUMENT_HOLDINGS,
            descriptionRes = R.string.feature_walst_instrument_holdings,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_WALST_MARKETDATA_USER_CATEGORISATION,
            descriptionRes = R.string.feature_walst_marketdata_user_categorisation,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_GENERAL_MEETINGS_ANDROMEDA,
            descriptionRes = R.string.feature_general_meetings_andromeda,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_LEI,
            descriptionRes = R.string.feature_lei,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_LEI_FOR_SOLE_PROPRIETORS,
            descriptionRes = R.string.feature_lei_for_sole_proprietors,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_OPTIONS_COVERED_CALLS,
            descriptionRes = R.string.feature_options_covered_calls,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_INSPIRATION_LISTS,
            descriptionRes = R.string.feature_inspiration_lists,
            team = FeatureFlagTeam.WallStreet
        ),
        FeatureFlag(
            name = FLAG_NEWS_LETTER,
            descriptionRes = R.string.feature_news_letter,
            team = FeatureFlagTeam.WallStreet
        )
    )

    /**
     * The five walst_ keys carry neither the sb-m280 prefix nor the _targetid suffix.
     */
    private const val FLAG_WALST_MARKETDATA_STREAMING =
        "walst_marketdata_streaming"

    /**
     * The FNZ and legacy IPO flags have separate keys and separate entries, so each has its own
     * flag value.
     */
    private const val FLAG_WALST_FNZ_IPO =
        "sb-m280_fnz_ipo_targetid"

    private const val FLAG_WALST_LEGACY_IPO =
        "sb-m280_legacy_ipo_targetid"

    private const val FLAG_WALST_NEW_APPROPRIATENESS_ASSESSMENT =
        "walst_new_appropriateness_assessment"

    private const val FLAG_WALST_NID_IN_ANDROMEDA =
        "walst_nid_in_andromeda"

    private const val FLAG_WALST_INSTRUMENT_HOLDINGS =
        "walst_instrument_holdings"

    private const val FLAG_WALST_MARKETDATA_USER_CATEGORISATION =
        "walst_marketdata_user_categorisation"

    /**
     * Unlike the other sb-m280 keys, this one has no _targetid suffix.
     */
    private const val FLAG_GENERAL_MEETINGS_ANDROMEDA =
        "sb-m280_GeneralMeetingsAndromeda"

    private const val FLAG_LEI =
        "sb-m280_lei_targetid"

    /**
     * This key is distinct from FLAG_LEI, so sole proprietors get a flag of their own beside the
     * general LEI flag.
     */
    private const val FLAG_LEI_FOR_SOLE_PROPRIETORS =
        "sb-m280_LeiForSoleProprietors_targetid"

    private const val FLAG_OPTIONS_COVERED_CALLS =
        "sb-m280_covered_calls_targetid"

    private const val FLAG_INSPIRATION_LISTS =
        "sb-m280_InspirationLists_targetid"

    /**
     * Here a hyphen follows sb-m280 where the other keys use an underscore. Copy this key
     * character for character.
     */
    private const val FLAG_NEWS_LETTER =
        "sb-m280-aktiellt_AEM_targetid"
}
