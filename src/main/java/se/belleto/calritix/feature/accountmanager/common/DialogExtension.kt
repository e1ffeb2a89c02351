/*
 * Shows a continue/cancel alert asking before a document is opened in an external app. The dialog
 * carries the request key "dialogExternalAppNavigation" and a bundle holding url under
 * "bundledPDFUrl". It is shown on the parent fragment manager under the literal tag "javaClass".
 */
package se.belleto.calritix.feature.accountmanager.common

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

fun Fragment.showExternalAppDialog(url: String) {
    AlertDialogFragment.newInstance(
        OakText(R.string.open_document_external_dialog_title),
        OakText(R.string.open_document_external_dialog_message),
        OakText(R.string.generic_continue),
        OakText(R.string.generic_cancel),
        "dialogExternalAppNavigation",
        bundleOf("bundledPDFUrl" to url)
    ).show(parentFragmentManager, "javaClass")
}
