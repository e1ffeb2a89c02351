package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/**
 * Monthly savings in funds: the overview, or a new saving in a fund chosen beforehand (from a fund's
 * page). The extras name the fund, and the account or screen the flow is to open with.
 */
object MonthlySavingsNavigation {

    const val MONTHLY_SAVINGS_ACTIVITY = "se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity"

    const val EXTRA_FUND_ID = "extraMonthlySavingsFundId"
    const val EXTRA_FUND_ISIN = "extraMonthlySavingsFundIsin"
    const val EXTRA_FUND_NAME = "extraMonthlySavingsFundName"
    const val EXTRA_MIN_AMOUNT = "extraMonthlySavingsMinAmount"
    const val EXTRA_IS_TEST = "extraMonthlySavingsIsTest"
    const val EXTRA_CURRENCY = "extraMonthlySavingsCurrency"
    const val EXTRA_ACCOUNT = "extraMonthlySavingsAccount"
    const val EXTRA_NAVIGATION_TARGET = "extraMonthlySavingsNavigationTarget"

    /** The monthly savings flow; [instrumentId] and [instrumentName] preselect a fund. */
    @JvmStatic
    @JvmOverloads
    fun createIntent(
        context: Context,
        isTest: Boolean = false,
        instrumentId: String? = null,
        instrumentName: String? = null,
        currency: String? = null
    ): Intent = Navigator.createIntent(context, MONTHLY_SAVINGS_ACTIVITY)
        .putExtra(EXTRA_IS_TEST, isTest)
        .putExtra(EXTRA_FUND_ID, instrumentId)
        .putExtra(EXTRA_FUND_NAME, instrumentName)
        .putExtra(EXTRA_CURRENCY, currency)

    /** The monthly savings flow, with the fund [fundId] (or [fundIsin]) preselected when given. */
    @JvmOverloads
    fun monthlySavingsIntent(
        context: Context,
        fundId: String? = null,
        fundIsin: String? = null,
        fundName: String? = null,
        minAmount: Int = 0
    ): Intent = Navigator.createIntent(context, MONTHLY_SAVINGS_ACTIVITY)
        .putExtra(EXTRA_FUND_ID, fundId)
        .putExtra(EXTRA_FUND_ISIN, fundIsin)
        .putExtra(EXTRA_FUND_NAME, fundName)
        .putExtra(EXTRA_MIN_AMOUNT, minAmount)

    fun getFundId(intent: Intent): String? = intent.getStringExtra(EXTRA_FUND_ID)

    fun extractName(intent: Intent): String? = intent.getStringExtra(EXTRA_FUND_NAME)

    /** The account the flow opens with, null when none is given. */
    fun getNavigationAccount(intent: Intent): String? = intent.getStringExtra(EXTRA_ACCOUNT)

    /** The screen the flow is asked to show, null when none is given. */
    fun getNavigationTarget(intent: Intent): String? = intent.getStringExtra(EXTRA_NAVIGATION_TARGET)
}
