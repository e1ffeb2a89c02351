package se.belleto.calritix.savingsinvestments.ui

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R

/**
 * Tells that the account is locked for want of [missingAccessRights]; "Ge behörighet" calls
 * [onGrantAccessRight]. Nothing is shown where [haveAccessRight].
 */
fun Context.showLockedAccessRightDialog(
    haveAccessRight: Boolean,
    missingAccessRights: List<String>,
    onGrantAccessRight: () -> Unit
) {
    if (haveAccessRight) return
    MaterialAlertDialogBuilder(this, R.style.OakAlertDialogTheme)
        .setTitle(R.string.sni_monthly_savings_locked_title)
        .setMessage(missingAccessRights.joinToString("\n"))
        .setPositiveButton(R.string.sni_monthly_savings_grant_access_right) { _, _ -> onGrantAccessRight() }
        .setNegativeButton(R.string.generic_cancel) { _, _ -> }
        .show()
}
