/*
 * Builds one intent for the investment account activity by class name through Navigator. Five
 * extras tell the screen what to load and how to show it.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** An investment account. */
object InvestmentAccountNavigation {

    const val INVESTMENT_ACCOUNT_ACTIVITY = "se.belleto.calritix.feature.investmentAccount.InvestmentAccountActivity"

    /**
     * These keys have no package prefix, so they must equal the strings the activity reads.
     */
    const val EXTRA_NAVIGATION_URI = "extraNavigationUri"
    const val EXTRA_HTTP_ACTION = "extraHttpAction"
    /**
     * The name and the id may be null; putExtra still stores the key, with a null value.
     */
    const val EXTRA_NAME = "extraName"
    const val EXTRA_ID = "extraId"
    const val EXTRA_LAUNCH_INVESTMENT_ACCOUNT_V2 = "extraLaunchInvestmentAccountV2"

    /**
     * The investment account [id] named [name], loaded from [navigationUri] with [httpAction];
     * [isLaunchInvestmentAccountV2] opens the newer form of the screen.
     */
    fun createInvestmentAccountIntent(
        context: Context,
        navigationUri: String,
        httpAction: String,
        name: String?,
        id: String?,
        isLaunchInvestmentAccountV2: Boolean
    ): Intent = Navigator.createIntent(context, INVESTMENT_ACCOUNT_ACTIVITY)
        .putExtra(EXTRA_NAVIGATION_URI, navigationUri)
        .putExtra(EXTRA_HTTP_ACTION, httpAction)
        .putExtra(EXTRA_NAME, name)
        .putExtra(EXTRA_ID, id)
        .putExtra(EXTRA_LAUNCH_INVESTMENT_ACCOUNT_V2, isLaunchInvestmentAccountV2)
}
