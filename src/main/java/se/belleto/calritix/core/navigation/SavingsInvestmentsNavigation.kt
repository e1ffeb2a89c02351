package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Savings and investments: the overview and an investment account's holdings. */
object SavingsInvestmentsNavigation {

    const val SAVINGS_INVESTMENTS_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity"
    const val HOLDING_ACCOUNT_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity"
    const val SETTINGS_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2"
    const val HYBRID_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity"
    const val SECURITY_DETAILS_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity"

    const val EXTRA_ACCOUNT_NAME = "extraAccountName"
    const val EXTRA_ID = "extraId"
    const val EXTRA_ACCOUNT_TYPE = "extraAccountType"
    const val EXTRA_ACCOUNT_NUMBER = "extraAccountNumber"
    const val EXTRA_VIEW_TYPE = "extraViewType"

    fun getIntent(context: Context): Intent = Navigator.createIntent(context, SAVINGS_INVESTMENTS_ACTIVITY)

    /** The savings and investments overview, the home of the savings screens. */
    fun createHomeIntent(context: Context): Intent = getIntent(context)

    /** The savings and investments settings and alerts. */
    fun settingsIntent(context: Context): Intent = Navigator.createIntent(context, SETTINGS_ACTIVITY)

    /** The savings and investments overview; [clearTop] brings an open one to the front, [accountId] is handed on. */
    fun overviewIntent(context: Context, clearTop: Boolean, accountId: String?): Intent =
        getIntent(context).putExtra(EXTRA_ID, accountId).apply { if (clearTop) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

    /** A security's details; the caller puts the security in the activity's extras (`SecurityDetailsActivity.EXTRA_...`). */
    fun securityDetailsIntent(context: Context): Intent = Navigator.createIntent(context, SECURITY_DETAILS_ACTIVITY)

    /**
     * The savings and investments overview as a start: an open one brought to the front with [clearTop],
     * [accountId] and the [navigation] the caller was started with handed on ([startPage] is not read).
     */
    fun getStartIntent(context: Context, accountId: String?, clearTop: Boolean, startPage: String?, navigation: String?): Intent =
        overviewIntent(context, clearTop, accountId).putExtra("extraNavigation", navigation)

    /** The savings and investments web (hybrid) screen; its start is given as a [HybridStartType] extra. */
    fun createIntent(context: Context): Intent = Navigator.createIntent(context, HYBRID_ACTIVITY)

    /** The holdings of the investment account [id], titled [accountName]. */
    fun createSavingsInvestmentAccountIntent(
        context: Context,
        accountName: String,
        id: String,
        accountType: String?,
        accountNumber: String?,
        viewType: Int
    ): Intent = Navigator.createIntent(context, HOLDING_ACCOUNT_ACTIVITY)
        .putExtra(EXTRA_ACCOUNT_NAME, accountName)
        .putExtra(EXTRA_ID, id)
        .putExtra(EXTRA_ACCOUNT_TYPE, accountType)
        .putExtra(EXTRA_ACCOUNT_NUMBER, accountNumber)
        .putExtra(EXTRA_VIEW_TYPE, viewType)
}
