/*
 * Declares the CFEM team's ten feature flags for ModuleFeatureFlagInitializer. None of them passes
 * a type, so all use FeatureFlag's default.
 */
package se.belleto.calritix.lib.featureflags

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.FeatureFlag
import se.belleto.calritix.core.featureflags.FeatureFlagTeam
import se.belleto.calritix.core.featureflags.ModuleFeatureFlagInitializer

object CfemFlags : ModuleFeatureFlagInitializer {
    /**
     * The list type is inferred as List<FeatureFlag> from listOf. Each entry is its own flag with
     * its own description resource. For example, sb-2253_AndromedaLatestTransactionsWidget and
     * sb-2253_RemoveLatestTransactionWidget are declared separately, and so are
     * sb-2253_AndromedaBudgetsWidget and sb-2253_RemoveBudgetWidget. These description resources
     * carry no feature_ prefix, so they are found under the plain names shown.
     */
    override val featureFlags = listOf(
        FeatureFlag(
            "CFEM_Refactor_View_Models",
            R.string.refactor_view_models,
            FeatureFlagTeam.CFEM
        ),
        FeatureFlag(
            "CFEM_Improved_Tags_Features",
            R.string.improved_tags_features,
            FeatureFlagTeam.CFEM
        ),
        FeatureFlag(
            "CFEM_Startpage_Migration",
            R.string.start_page_migration,
            FeatureFlagTeam.CFEM
        ),
        FeatureFlag(
            "sb-2253_NewExpenseControl",
            R.string.new_expense_control,
            FeatureFlagTeam.CFEM
        ),
        FeatureFlag(
            "sb-2253_AndromedaGetAccounts",
            R.string.get_accounts_andromeda_migration,
            FeatureFlagTeam.CFEM,
        ),
        FeatureFlag(
            "sb-2253_AndromedaLatestTransactionsWidget",
            R.string.latest_transactions_widget_andromeda_migration,
            FeatureFlagTeam.CFEM,
        ),
        FeatureFlag(
            "sb-2253_AndromedaBudgetsWidget",
            R.string.budgets_widget_andromeda_migration,
            FeatureFlagTeam.CFEM,
        ),
        FeatureFlag(
            "sb-2253_AndromedaGetCreditCards",
            R.string.get_credit_card_andromeda_migration,
            FeatureFlagTeam.CFEM,
        ),
        FeatureFlag(
            "sb-2253_RemoveLatestTransactionWidget",
            R.string.remove_latest_transactions_widget,
            FeatureFlagTeam.CFEM
        ),
        FeatureFlag(
            "sb-2253_RemoveBudgetWidget",
            R.string.remove_budget_widget,
            FeatureFlagTeam.CFEM
        ),
    )
}
