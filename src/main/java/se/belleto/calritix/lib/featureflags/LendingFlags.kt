/*
 * Declares the thirty-one flags of FeatureFlagTeam.Lending and exposes them through
 * ModuleFeatureFlagInitializer as one list, built when the object is first accessed. Each entry
 * carries a name string, a description string resource and the team. Most entries leave type out
 * and take the FeatureFlag constructor's default. One entry sets USER_PROFILE_RELATED, and four
 * consecutive entries set LOCAL. The object holds no other state and runs no logic, so changing
 * the lending flags means editing or appending a FeatureFlag entry in this list.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

/**
 * Only one instance exists, and its featureFlags value is fixed once built. Nothing in this object
 * adds, removes or changes flags at run time.
 */
object LendingFlags : ModuleFeatureFlagInitializer {
    /**
     * By type: DL2_mm_digital_documents_L2 is USER_PROFILE_RELATED. DL2_Prefill_Applications,
     * DL_Bypass_bankid, DL_Collapsable_toolbar and DL_Overview_NBA are LOCAL. The remaining
     * twenty-six use the default. The list keeps declaration order. The blank line before
     * sb-8621_PMF_EnableEmailField_App is only layout, and the entries after it are still part of
     * the same listOf call. Names are kept as written, with DL_, DL2_, DL3_ and sb-8621_ prefixes
     * and spellings such as Interestpage, Savingsbank and Collapsable. Altering any of them gives
     * the entry a different identifier. When appending after the last entry, add a comma first,
     * since it has no trailing comma.
     */
    override val featureFlags: List<FeatureFlag> = listOf(
        FeatureFlag(
            name = "DL2_Mortgage_New_Link_to_NIB_from_APP",
            descriptionRes = R.string.feature_dl2_mortgage_new_link_to_nib_description,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_MNE_Entrance_in_APP",
            descriptionRes = R.string.feature_dl2_mortgage_new_entrances,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL_lanaut_ongoing_cases",
            descriptionRes = R.string.feature_dl_lanaut_ongoing_cases_description,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_Corp_LCI_Block_targetid",
            descriptionRes = R.string.feature_dl2_corp_lci_block_entrance_description,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_mm_digital_documents_L2",
            descriptionRes = R.string.feature_dl2_mortgage_new_texts_l2,
            team = FeatureFlagTeam.Lending,
            type = FeatureFlagType.USER_PROFILE_RELATED,
        ),
        FeatureFlag(
            name = "DL2_NewCarLoan",
            descriptionRes = R.string.feature_lending_new_car_loan,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_SolarPanelLoan",
            descriptionRes = R.string.feature_lending_solar_panel_loan,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_ConsolidateLoan",
            descriptionRes = R.string.feature_lending_consolidate_loan,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL2_Prefill_Applications",
            descriptionRes = R.string.feature_lending_ucl_prefill,
            team = FeatureFlagTeam.Lending,
            type = FeatureFlagType.LOCAL,
        ),
        FeatureFlag(
            name = "DL_Bypass_bankid",
            descriptionRes = R.string.feature_lending_bypass_ucl_bankid,
            team = FeatureFlagTeam.Lending,
            type = FeatureFlagType.LOCAL,
        ),
        FeatureFlag(
            name = "DL_Collapsable_toolbar",
            descriptionRes = R.string.feature_lending_collapsable_toolbar,
            team = FeatureFlagTeam.Lending,
            type = FeatureFlagType.LOCAL,
        ),
        FeatureFlag(
            name = "DL_Overview_NBA",
            descriptionRes = R.string.feature_lending_disable_overview_nba,
            team = FeatureFlagTeam.Lending,
            type = FeatureFlagType.LOCAL,
        ),
        FeatureFlag(
            name = "DL_Savingsbank_merge",
            descriptionRes = R.string.feature_lending_savings_bank_merge,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL3_Accessibility_App",
            descriptionRes = R.string.feature_lending_accessibility_formatter,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_NewLoanPage_ChipsFiltering",
            descriptionRes = R.string.feature_lending_filter_new_loan,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Interestpage_AddAverageInterestrate",
            descriptionRes = R.string.feature_lending_average_interest_rates,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "DL3_OngoingCase_MortgageNew_App",
            descriptionRes = R.string.feature_lending_mortgage_new,
            team = FeatureFlagTeam.Lending,
        ),

        FeatureFlag(
            name = "sb-8621_PMF_EnableEmailField_App",
            descriptionRes = R.string.feature_lending_pmf_email,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_ChannelSwitch_MC_Ongoing_Case",
            descriptionRes = R.string.feature_lending_channel_switch_ongoing_mc,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_ChannelSwitch_MC",
            descriptionRes = R.string.feature_lending_channel_switch_mc,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_ChannelSwitch_Renewal",
            descriptionRes = R.string.feature_lending_channel_switch_renewal,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_MN_DigitalDoc",
            descriptionRes = R.string.feature_lending_digital_doc,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_MN_Notification_Texts",
            descriptionRes = R.string.feature_lending_digital_doc_notification,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_UCL_ABTest_Step0",
            descriptionRes = R.string.feature_lending_ucl_ab_test_step0,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_LTV_Change_MM_2025",
            descriptionRes = R.string.feature_lending_mortgage_cap_amortisation,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Fastighetsbyran_Leads",
            descriptionRes = R.string.feature_lending_ucl_ab_test_step0,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Fastighetsbyran_Leads_NewLoan",
            descriptionRes = R.string.feature_lending_ucl_ab_test_step0,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Renewal_APP",
            descriptionRes = R.string.feature_lending_renewal_native,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Decrease_of_Amortisation_Top_APP",
            descriptionRes = R.string.feature_lending_decrease_of_amortisation,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Decrease_of_Amortisation_Bottom_APP",
            descriptionRes = R.string.feature_lending_shortcut_lower_amortisation,
            team = FeatureFlagTeam.Lending,
        ),
        FeatureFlag(
            name = "sb-8621_Decrease_of_Amortisation_Channel_Switch",
            descriptionRes = R.string.feature_lending_decrease_of_amortisation_channel_switch,
            team = FeatureFlagTeam.Lending,
        )
    )
}
