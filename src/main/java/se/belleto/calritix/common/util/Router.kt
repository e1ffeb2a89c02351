package se.belleto.calritix.common.util

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import se.belleto.calritix.core.navigation.Navigator

/**
 * Opens links inside the app: a link `<app package>://<activity class>` opens that activity of the
 * app (for an account, with its number). Other links are not the app's and open in a browser.
 */
object Router {
    const val EXTRA_ACCOUNT_NUMBER = "se.belleto.calritix.common.util.Router.extraAccountNumber"

    fun canRoute(uri: Uri): Boolean = uri.scheme == "se.sparbankerna.calritix" && !uri.host.isNullOrEmpty()

    fun route(activity: FragmentActivity, uri: Uri) {
        require(canRoute(uri)) { "Not a link of the app: $uri" }
        activity.startActivity(Navigator.createIntent(activity, uri.host!!))
    }

    fun routeTo(activity: FragmentActivity, uri: Uri, accountNumber: String?) {
        require(canRoute(uri)) { "Not a link of the app: $uri" }
        activity.startActivity(Navigator.createIntent(activity, uri.host!!).putExtra(EXTRA_ACCOUNT_NUMBER, accountNumber))
    }
}
