/*
 * Declares twelve flags for FeatureFlagTeam.DSEC and exposes them as one fixed list through
 * ModuleFeatureFlagInitializer. None of the entries passes a type, so every one takes the
 * FeatureFlag constructor's default. Other modules in this package mark some entries
 * FETCH_ON_APP_START, USER_PROFILE_RELATED or LOCAL, but none of these does. The list holds data
 * only; nothing here reads or changes a flag's state.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * Single instance, initialized on first access; featureFlags is its only member.
 */
object DigitalSecurityFlags : ModuleFeatureFlagInitializer {
    /**
     * Entries keep declaration order: first the DSEC_ youth BankID and security settings entries,
     * then the sb-1229 and sb-1167 ones. Last come four signing v2 entries whose names mix the
     * lowercase dsec_ prefix and sb-1229_. Because all arguments are named, a type argument could
     * be added to any entry without reordering the others.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "DSEC_OrderMbidYouth_Andromeda_Migration_Apps",
            descriptionRes = R.string.feature_order_youth_bank_id_andromeda,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "DSEC_New_ManageBankIdPage_Youth_Apps",
            descriptionRes = R.string.feature_new_youth_manage_bank_id_page,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "DSEC_New_ManageBankIdPageErrorHandling_Youth_Apps",
            descriptionRes = R.string.feature_youth_manage_bank_id_page_error_handling,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "DSEC_SecuritySettings_SegementedMenu",
            descriptionRes = R.string.feature_security_settings_tabbed_layout,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "sb-1229_Biometric_Authentication",
            descriptionRes = R.string.feature_biometric_id,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "sb-1229_Signing_ForegroundPolling",
            descriptionRes = R.string.feature_signing_foreground_polling,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "sb-1229_Signing_SilentRetries",
            descriptionRes = R.string.feature_signing_silent_retries,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "sb-1167_Remove_Extend_MobileBankID",
            descriptionRes = R.string.feature_remove_extended_mobile_bank_id,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "dsec_signing_v2",
            descriptionRes = R.string.feature_security_control,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "dsec_signing_temp_limit_v2",
            descriptionRes = R.string.feature_security_control_temporary_limits,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "dsec_signing_base_limit_v2",
            descriptionRes = R.string.feature_security_control_base_limits,
            team = FeatureFlagTeam.DSEC
        ),
        FeatureFlag(
            name = "sb-1229_all_signing_v2",
            descriptionRes = R.string.feature_security_control_all,
            team = FeatureFlagTeam.DSEC
        )
    )
}
