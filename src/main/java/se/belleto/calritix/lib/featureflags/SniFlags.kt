/*
 * Builds the SNI team's fifty feature flags into the read-only list that this module contributes
 * through ModuleFeatureFlagInitializer. The singleton's initialiser runs buildList once and
 * appends the entries in source order. Each entry pairs a name string with an Android string
 * resource for its description and with the shared team value read at the top. Only one entry sets
 * a type explicitly; the other forty-nine use FeatureFlag's default. Names mix cases, prefixes,
 * underscores and hyphens, and the list passes each one through exactly as written.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * internal limits the singleton to this module. Because it is an object, its featureFlags list is
 * built once, when the object is first initialised.
 */
internal object SniFlags : ModuleFeatureFlagInitializer {
    /**
     * No explicit type is written here, so the list's element type comes from the FeatureFlag
     * values passed to add.
     */
    override val featureFlags = buildList {
        // Shared by every entry below, so changing it retags all fifty flags at once.
        val team = FeatureFlagTeam.SNI

        // Each descriptionRes is a compile-time R.string id, so renaming or deleting a referenced
        // resource stops this file from compiling rather than failing at run time.
        add(
            FeatureFlag(
                name = "sb-1177_execution_beast_mode",
                descriptionRes = R.string.feature_what_happens_next,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-1177_the_fund_flapper",
                descriptionRes = R.string.feature_new_fund_details,
                team = team,
            )
        )

        // This name joins its parts with a hyphen where most others use an underscore. Because
        // names are passed through unchanged, the hyphen is part of the string FeatureFlag
        // receives.
        add(
            FeatureFlag(
                name = "sb-1177-monthly_savings_boost",
                descriptionRes = R.string.feature_boost_monthly_savings,
                team = team,
            ),
        )

        // The comma after the closing FeatureFlag parenthesis is a Kotlin trailing comma in add's
        // argument list and changes nothing about the call.
        add(
            FeatureFlag(
                name = "sb-1177_sell_switch_shares_quirkonomics",
                descriptionRes = R.string.feature_enable_sell_switch_with_shares,
                team = team,
            ),
        )

        // Entries are not grouped by name prefix. Each entry's position in the list mirrors where
        // its add call sits in this block, so inserting a flag mid-block shifts the index of every
        // later one.
        add(
            FeatureFlag(
                name = "sb-1396_advisory_goal_based_advice_enable_onboarding",
                descriptionRes = R.string.feature_enable_advisory_goal_based_advice,
                team = team,
            ),
        )
        add(
            FeatureFlag(
                name = "sb-1177_prel_tax_calc",
                descriptionRes = R.string.feature_enable_preliminary_tax_gia,
                team = team,
            ),
        )
        add(
            FeatureFlag(
                name = "spi_bull_bear_bard_targetid",
                descriptionRes = R.string.feature_bull_bear_bard,
                team = team,
            )
        )
        // A name and its description id are independent and need not resemble each other; they are
        // paired only by appearing in the same FeatureFlag call.
        add(
            FeatureFlag(
                name = "sb-1177_tell_me_when_the_funds_cry",
                descriptionRes = R.string.feature_info_message_sell_and_switch,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_fetch_investment_cash_account",
                descriptionRes = R.string.feature_get_cash_account_for_investment_account,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_enhanced_fund_details",
                descriptionRes = R.string.spi_enhanced_fund_details_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_transfer_holdings_entry",
                descriptionRes = R.string.spi_transfer_holdings,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_transfer_holdings_close_account",
                descriptionRes = R.string.spi_transfer_holdings_close_account,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_edit_savings_refactored",
                descriptionRes = R.string.spi_refactored_monthly_savings_description,
                team = team,
            )
        )
        // Upper-case prefixes such as this one sit beside lower-case ones. Nothing in this file
        // folds case, so two names that differ only in case would become two separate entries.
        add(
            FeatureFlag(
                name = "SPI_funds_page_snp",
                descriptionRes = R.string.spi_enhanced_fund_overview_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_alert_purchase_value",
                descriptionRes = R.string.spi_alert_purchase_value,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_powerpulse",
                descriptionRes = R.string.feature_new_savings_platform_is_enabled,
                team = team,
            ),
        )
        add(
            FeatureFlag(
                name = "sb-1177_gba_entry",
                descriptionRes = R.string.spi_funds_gba,
                team = team,
            ),
        )
        // This is the single entry in this file with an explicit type. FETCH_ON_APP_START replaces
        // FeatureFlag's default here, and dropping the argument would revert it to that default
        // without any compile error.
        add(
            FeatureFlag(
                name = "SAT_transfer_funds",
                descriptionRes = R.string.feature_sni_oakified_investment_new_transfer_funds_flow,
                team = team,
                type = FeatureFlagType.FETCH_ON_APP_START
            ),
        )
        add(
            FeatureFlag(
                name = "SAT_FH_savingsGoalCategories",
                descriptionRes = R.string.feature_sni_savings_goal_categories,
                team = team,
            ),
        )
        add(
            FeatureFlag(
                name = "SAT_FH_LimitedSavingsGoal",
                descriptionRes = R.string.feature_sni_limited_savings_goal,
                team = team,
            ),
        )
        add(
            FeatureFlag(
                name = "spi_the_great_divide",
                descriptionRes = R.string.feature_only_allow_open_isk_snp,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1178_ride_like_the_wind",
                descriptionRes = R.string.feature_holdings_performance_graph,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1178_start_me_up",
                descriptionRes = R.string.feature_open_snp_account_corporate,
                team = team,
            )
        )
        // Nothing here checks the fifty names for duplicates, so a repeated name would produce two
        // list elements carrying the same name.
        add(
            FeatureFlag(
                name = "SPIB_SingleSignOnMinPension",
                descriptionRes = R.string.feature_spib_sso_minpension_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "SPIB_savings_advice_hybrid",
                descriptionRes = R.string.feature_spib_hybrid_savings_advice_flow_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "SIPC_app_pension_advice_flow",
                descriptionRes = R.string.feature_sipc_pension_advice_description,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_open_account_status_banner",
                descriptionRes = R.string.feature_op_message_create_account_snp_migration,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_dime_defender",
                descriptionRes = R.string.feature_dime_defender,
                team = team,
            )
        )
        // This name uses hyphens throughout, unlike its neighbours; the string is kept verbatim.
        add(
            FeatureFlag(
                name = "spi-portfolio-remove-holding-call-core-savings",
                descriptionRes = R.string.feature_portfolioHoldings_snp,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "SNI_disable_target_marketing",
                descriptionRes = R.string.feature_disable_targetmarketing,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1176_AdviceGuidanceUpdate",
                descriptionRes = R.string.feature_advice_guidance_update,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "SPIB_advisory_pre_customer_inventory_nib",
                descriptionRes = R.string.feature_advisory_inventory,
                team = team,
            )
        )
        // This name begins with the whole previous name, but the two are still separate strings
        // and separate entries in the list.
        add(
            FeatureFlag(
                name = "SPIB_advisory_pre_customer_inventory_pension_chapter_nib",
                descriptionRes = R.string.feature_advisory_inventory_pension,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1179_PrepareAdvisorySession_HideESG",
                descriptionRes = R.string.feature_advisory_inventory_esg,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1179_profileEntryPointAdvisoryInventory",
                descriptionRes = R.string.feature_advisory_inventory_profile_entry,
                team = team,
            )
        )
        // Each add call constructs a new FeatureFlag, so the list holds fifty separate objects
        // even where two of them share a description id.
        add(
            FeatureFlag(
                name = "SPI_enable_terms_and_conditions",
                descriptionRes = R.string.feature_enable_sign_new_terms_conditions_snp,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "cap_pension_goal",
                descriptionRes = R.string.feature_savings_goal_pension,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_corporate_actions_snp",
                descriptionRes = R.string.featue_snp_corporate_actions,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_open_account_new_agreement",
                descriptionRes = R.string.feature_enable_new_copy_for_open_gia_account,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_back_to_the_future_profits",
                descriptionRes = R.string.featue_valuation_history_graph,
                team = team,
            )
        )
        // Description ids come from several prefixes, such as capp_ and spi_ besides feature_.
        // FeatureFlag receives only the integer id, so the prefix has no effect on the flag
        // itself.
        add(
            FeatureFlag(
                name = "sb-1162_hide_in_and_outpayment",
                descriptionRes = R.string.capp_hide_deposits_and_payouts,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "spi_are_new_terms_ready_open_investment_account",
                descriptionRes = R.string.feature_enable_message_pending_terms_open_investment_acccount,
                team = team,
            )
        )
        // Like every entry without a type argument, this one depends on FeatureFlag's default
        // type, so changing that default in FeatureFlag changes this flag too.
        add(
            FeatureFlag(
                name = "spi_block_and_roll",
                descriptionRes = R.string.feature_enable_belleto_humanfond_donation,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1162_hide_pensionssparprivat_entry",
                descriptionRes = R.string.capp_hide_pension_advisory,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1178_equity-resurrection",
                descriptionRes = R.string.feature_open_legacy_isk_with_equity_trader,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1162_detail_kp_ib",
                descriptionRes = R.string.capp_enabled_andromeda_calls_for_all_pension_requests,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1396_gba_app_channel_switching",
                descriptionRes = R.string.spi_channel_switching_is_enabled,
                team = team,
            )
        )
        add(
            FeatureFlag(
                name = "sb-1178_open_snp_account_native",
                descriptionRes = R.string.feature_open_snp_account_native,
                team = team,
            )
        )
        // The next entry uses this same resource id, so editing that one string resource changes
        // the description text of both flags.
        add(
            FeatureFlag(
                name = "sb-1162_view_tradliv_channels",
                descriptionRes = R.string.capp_enabled_andromeda_calls_for_trad_liv,
                team = team,
            )
        )
        // This is the last entry, so it ends up at the final index of featureFlags; any flags
        // appended below it take later positions.
        add(
            FeatureFlag(
                name = "sb-1178_live_is_life",
                descriptionRes = R.string.capp_enabled_andromeda_calls_for_trad_liv,
                team = team,
            )
        )
    }
}
