/*
 * Opens a web address in a Custom Tab and reports whether it started. openWebBrowser rejects null
 * input and builds the tab intent. It tints the toolbar only when isOwnDomain accepts the host,
 * then adds a referrer and an optional new-task flag before starting the activity. If no app can
 * handle the intent, it logs the failure, shows a non-cancelable error dialog and returns false.
 */
package se.belleto.calritix.lib.external

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

object WebBrowserUtil {

    private const val TAG = "Acme.Mobile"

    fun openWebBrowser(
        url: String?,
        activity: FragmentActivity?,
        choiceDialogTag: String = "",
        errorMessage: String? = null,
        newTask: Boolean = false,
    ): Boolean {
        // Each null case is logged on its own before returning false, so a call with both values
        // null writes two debug lines and opens nothing.
        if (url == null || activity == null) {
            if (url == null) LogService.debug(TAG, "WebBrowserUtil.openWebBrowser() url is null")
            if (activity == null) LogService.debug(TAG, "WebBrowserUtil.openWebBrowser() activity is null")
            return false
        }

        val uri = url.toUri()
        val customTabsIntentBuilder = CustomTabsIntent.Builder()
        customTabsIntentBuilder.setShowTitle(true)

        if (isOwnDomain(uri.host)) {
            // ORing with 0xFF000000 forces full opacity whatever alpha the color resource has, for
            // example 0x80123456 becomes 0xFF123456.
            val toolbarColor = 0xFF000000.toInt() or ContextCompat.getColor(
                activity,
                R.color.oak_alias_background_system_bar
            )
            val defaultColors = CustomTabColorSchemeParams.Builder()
                .setToolbarColor(toolbarColor)
                .build()
            customTabsIntentBuilder.setDefaultColorSchemeParams(defaultColors)
        }

        val customTabsIntent = customTabsIntentBuilder.build()

        // The android-app scheme tells the opened page which package launched it.
        customTabsIntent.intent.putExtra(
            Intent.EXTRA_REFERRER,
            Uri.parse("android-app://${activity.packageName}"),
        )

        if (newTask) {
            // This assignment replaces any flags already on the intent rather than adding to them.
            customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        val success = try {
            customTabsIntent.intent.data = uri
            ContextCompat.startActivity(activity, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
            true
        } catch (ex: ActivityNotFoundException) {
            false
        }

        if (!success) {
            LogService.error(TAG, "WebBrowserUtil.openWebBrowser() No web browser installed")

            // Message to user
            AlertDialogFragment.newInstance(
                title = OakText(R.string.error_dialog_title),
                message = errorMessage?.let { OakText(it) } ?: OakText(R.string.error_no_browser_info),
                positiveButtonText = OakText(R.string.generic_ok),
            ).apply {
                // The user must press the button to close the dialog; tapping outside or pressing
                // back does not dismiss it.
                isCancelable = false
            }.show(activity.supportFragmentManager, choiceDialogTag)
        }

        return success
    }

    private fun isOwnDomain(host: String?) = host?.contains(Regex("""^(.+\.)?acme\.example$""")) == true
}
