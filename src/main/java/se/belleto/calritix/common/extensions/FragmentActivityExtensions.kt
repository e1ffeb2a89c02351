/*
 * Opens a phone number by filling it into the URI template from a string resource. It tries
 * ACTION_DIAL first, then ACTION_VIEW on the same URI, and starts whichever one resolves to an
 * activity first.
 */
package se.belleto.calritix.common.extensions

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.services.LogService
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

fun FragmentActivity.openTelLink(phoneNumber: String) {
    val telUri = Uri.parse(getString(R.string.generic_telephone_uri).format(phoneNumber))
    val dialIntent = Intent(Intent.ACTION_DIAL, telUri)
    if (packageManager.resolveActivity(dialIntent, 0) != null) {
        startActivity(dialIntent)
        return
    }

    dialIntent.action = Intent.ACTION_VIEW
    if (packageManager.resolveActivity(dialIntent, 0) != null) {
        startActivity(dialIntent)
        return
    }

    // Reached only when neither action resolves, so the failure is logged and the user sees an
    // error dialog.
    LogService.log(
            "Belleto.Mobile",
            "FragmentActivityExtensions.openTelLink() No dialer installed and no viewer available"
    )
    val dialog = AlertDialogFragment.newInstance(
            title = OakText(R.string.error_dialog_title),
            message = OakText(R.string.error_no_dialer_info),
            positiveButtonText = OakText(R.string.generic_ok)
    )

    dialog.showDialog(supportFragmentManager)
}
