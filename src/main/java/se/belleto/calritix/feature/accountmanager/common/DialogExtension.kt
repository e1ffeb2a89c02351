package se.belleto.calritix.feature.accountmanager.common

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Asks before leaving the app for a document. The url travels in the dialog's arguments under
 * "bundledPDFUrl" so the confirm handler can read it back after recreation.
 */
fun Fragment.showExternalAppDialog(url: String) {
    AlertDialogFragment.newInstance(
        title = OakText(R.string.open_document_external_dialog_title),
        body = OakText(R.string.open_document_external_dialog_message),
        confirm = OakText(R.string.generic_continue),
        cancel = OakText(R.string.generic_cancel),
        tag = "dialogExternalAppNavigation",
        args = bundleOf("bundledPDFUrl" to url)
    ).show(parentFragmentManager, "javaClass")
}
