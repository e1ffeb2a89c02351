/*
 * Provides two helpers for the power of attorney screens: one tracks page views and the other
 * shows a themed alert dialog from a fragment.
 */
package se.belleto.calritix.powerofattorney.extensions

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.lib.analytics.Analytics

internal fun trackPage(pageId: String?) {
    // A page view is sent only when the AnalyticsInfo built from pageId gives a non-null page
    // name.
    AnalyticsInfo(pageId).pageName?.let(Analytics::trackPageView)
}

internal fun Fragment.showAlertDialog(
    message: String?,
    title: String? = null,
    popBackOnOk: Boolean = true
) {
    // A detached fragment has no context, so the call returns without showing anything.
    val context = context ?: return
    AlertDialog.Builder(context, R.style.OakAlertDialogTheme)
        .apply {
            setTitle(title)
            setMessage(message ?: getString(R.string.generic_message))
            setPositiveButton(R.string.generic_ok) { dialog, _ ->
                dialog.dismiss()
                if (popBackOnOk) {
                    findNavController().popBackStack()
                }
            }
        }.show()
}
