package se.belleto.calritix.common.util

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import se.belleto.calritix.core.navigation.Navigator

/**
 * Opens links inside the app: a link `<app package>://<activity class>` opens that activity of the
 * app (for an account, with its number). Other links are not the app's and open in a browser.
 */
object Router {
    private const val VIRTUAL_ASSISTANT = "se.belleto.calritix.customerservice.VirtualAssistantActivity"

    const val EXTRA_ACCOUNT_NUMBER = "se.belleto.calritix.common.util.Router.extraAccountNumber"

    /** The in-app destinations that screens open by name, each the activity that shows it. */
    enum class Target(val activityName: String) {
        CHAT_HOME_INSURANCE(VIRTUAL_ASSISTANT),
        CHAT_PERSONAL_INSURANCE(VIRTUAL_ASSISTANT),
        CHAT_VEHICLE_INSURANCE(VIRTUAL_ASSISTANT),
        ADVICE_AND_GUIDANCE("se.belleto.calritix.feature.advisory.AdvisoryActivity"),
        LOAN_OVERVIEW("se.belleto.calritix.lending.overview.LoanOverviewActivity")
    }

    /** Opens [target] (for an account, with its number). */
    fun navigateTo(activity: FragmentActivity, target: Target, accountNumber: String?) {
        activity.startActivity(Navigator.createIntent(activity, target.activityName).putExtra(EXTRA_ACCOUNT_NUMBER, accountNumber))
    }

    fun canRoute(uri: Uri): Boolean = uri.scheme == "se.sparbankerna.calritix" && !uri.host.isNullOrEmpty()

    fun route(activity: FragmentActivity, uri: Uri) {
        require(canRoute(uri)) { "Not a link of the app: $uri" }
        activity.startActivity(Navigator.createIntent(activity, uri.host!!))
    }

    /** Opens [uri]: a link of the app in the app, another in the browser (when the phone has one for it). */
    fun navigate(activity: FragmentActivity, uri: Uri) {
        if (canRoute(uri)) return route(activity, uri)
        Intent(Intent.ACTION_VIEW, uri).takeIf { it.resolveActivity(activity.packageManager) != null }?.let(activity::startActivity)
    }

    fun routeTo(activity: FragmentActivity, uri: Uri, accountNumber: String?) {
        require(canRoute(uri)) { "Not a link of the app: $uri" }
        activity.startActivity(Navigator.createIntent(activity, uri.host!!).putExtra(EXTRA_ACCOUNT_NUMBER, accountNumber))
    }
}
