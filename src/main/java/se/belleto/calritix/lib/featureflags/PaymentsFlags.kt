/*
 * Supplies the Payments team's eleven feature flags to the module's flag initialisation. The
 * object builds a read-only list on first use, adding each FeatureFlag in the order written. All
 * entries are tagged with the same team, and each name is paired with a string resource id for its
 * description. Ten entries leave type to FeatureFlag's default; the last one is set to LOCAL.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.FeatureFlagType
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

internal object PaymentsFlags : ModuleFeatureFlagInitializer {
    /**
     * buildList runs its block once, during object initialisation, and the resulting list keeps
     * the insertion order of the add calls below.
     */
    override val featureFlags = buildList {
        val team = FeatureFlagTeam.Payments

        // Each descriptionRes is an Android R.string id resolved at compile time, so renaming or
        // removing the referenced resource makes this file fail to build rather than fail at run
        // time.
        add(
            FeatureFlag(
                name = "PTR_account_history_VA",
                descriptionRes = R.string.feature_payments_account_history_virtual_assistant_description,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "PTR_CPSEA_transaction_history_redirect",
                descriptionRes = R.string.feature_payments_cpsea_transaction_history_redirect_description,
                team = team,
            )
        )

        // Names are kept exactly as written, with their mixed case and prefixes; nothing here
        // normalises or validates them.
        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_RIX_Inst_Deposit_Title",
                descriptionRes = R.string.feature_payments_rpapp_rix_inst_deposit_title,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_RIX_Inst_Transaction_Time",
                descriptionRes = R.string.feature_payments_rpapp_rix_inst_transaction_time,
                team = team,
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_SUS_Channel_Switching",
                descriptionRes = R.string.feature_payment_sus_channel_switching,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_Transaction_Category_Andromeda",
                descriptionRes = R.string.feature_payment_transaction_category_andromeda,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_SPT_Additional_Details",
                descriptionRes = R.string.feature_payment_spt_details,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_StartPage_Investment_Accounts",
                descriptionRes = R.string.feature_payment_start_page_investment_account,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_YesToAll_AB_Testing",
                descriptionRes = R.string.feature_payment_yta_ab_testing,
                team = team
            )
        )

        add(
            FeatureFlag(
                name = "sb-2241_PTR_RPAPP_StartPage_QuickTransfer",
                descriptionRes = R.string.feature_payment_start_page_quick_transfer,
                team = team
            )
        )

        // This is the only Payments entry with an explicit type. LOCAL replaces whatever default
        // FeatureFlag applies, and deleting this argument would silently give the flag that
        // default instead.
        add(
            FeatureFlag(
                name = "PTR_RPAPP_Payment_Transfer_v2",
                descriptionRes = R.string.feature_payment_transfer_v2,
                team = team,
                type = FeatureFlagType.LOCAL
            )
        )
    }
}
