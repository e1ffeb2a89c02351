/*
 * Turns a recommendation action into navigation: the URL of a valid action is either routed inside
 * the app or opened in a web browser. Routable URLs lead to the fund details screen when the
 * action carries a fund with a code, to an account-specific route when it carries an investment
 * account, and to a plain route otherwise. An IllegalArgumentException thrown during routing is
 * logged and answered with an update prompt, whose result goes to a listener registered under the
 * same request key.
 */
package se.belleto.calritix.recommendations.utils

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.GooglePlayDialogResultListener
import se.belleto.calritix.common.util.Router
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.recommendations.model.NbaActionData
import se.belleto.calritix.ui.utils.OakText

/**
 * Performs the action of the receiver when it is valid and an activity is given.
 */
fun NbaActionData.performNbaAction(activity: FragmentActivity?) {

    val TAG = "Example.Mobile"
    val method = "NbaActionData.performAction()"

    LogService.d(TAG, method)

    // Nothing happens when the data is invalid or the activity is null, and a null action or URL
    // also ends silently.
    if (isValid() && activity != null) {
        this.action?.let { action ->
            LogService.d(TAG, "Action.openLink()")

            action.url?.let { url ->

                val uri = Uri.parse(url)

                if (Router.canRoute(uri)) {
                    try {

                        LogService.d(TAG, "   - Routing to: $uri")

                        val fund = action.fundMarket
                        // A fund takes precedence over an investment account, and a fund without a
                        // code starts nothing and does not route the URI either.
                        if (fund != null) {
                            fund.fundCode?.let { fundCode ->
                                val intent = Navigator.intentFor(
                                    ApplicationContext.context,
                                    "se.belleto.calritix.feature.fundDetail.FundDetailsActivity"
                                )
                                // The target activity reads the fund code through this exact extra
                                // key.
                                intent.putExtra(
                                    "se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode",
                                    fundCode
                                )
                                activity.startActivity(intent)
                            }
                        } else {
                            val account = action.investmentAccount
                            if (account != null) {
                                Router.routeTo(activity, uri, account.accountNumber)
                            } else {
                                Router.route(activity, uri)
                            }
                        }

                    } catch (ex: IllegalArgumentException) {

                        Logger.error(TAG, "Action.openLink()", ex)

                        val dialog = AlertDialogFragment.newInstance(
                            OakText(R.string.require_update_title),
                            OakText(R.string.require_update_text),
                            OakText(R.string.require_update_update_button),
                            OakText(R.string.generic_cancel),
                            "dialog_google_play_update_app"
                        )
                        // Back press and outside touches cannot dismiss the prompt, so only its
                        // buttons close it.
                        dialog.isCancelable = false
                        dialog.show(activity.supportFragmentManager, "javaClass")

                        // The listener is registered under the key passed to newInstance, so the
                        // dialog's button result reaches it, and it is bound to the activity's
                        // lifecycle.
                        activity.supportFragmentManager.setFragmentResultListener(
                            "dialog_google_play_update_app",
                            activity,
                            GooglePlayDialogResultListener(activity = activity, mode = 1)
                        )
                    }
                } else {
                    // Not routable inside the app, open it in the web browser
                    WebBrowserUtil.openWebBrowser(url, activity, "dialogTagNoBrowser")
                }
            }
        }
    }
}
