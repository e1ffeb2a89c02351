/*
 * Runs the granted-access action at once when access is confirmed; otherwise it shows an alert
 * with a single OK button, whose title and message come from the reason or fall back to generic
 * missing-access strings.
 */
package se.belleto.calritix.savingsinvestments.ui

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.Reason

fun showAccessRightDialog(
    context: Context,
    hasAccess: Boolean?,
    reason: Reason?,
    onAccessGranted: () -> Unit
) {
    // Only an explicit true counts as access, so a null hasAccess also shows the dialog.
    if (hasAccess == true) {
        onAccessGranted.invoke()
        return
    }
    MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
        .setTitle(reason?.title ?: context.getString(R.string.missing_access_right_title))
        .setMessage(reason?.description ?: context.getString(R.string.missing_access_right_description))
        .setPositiveButton(R.string.generic_ok) { _, _ -> }
        .create()
        .show()
}
