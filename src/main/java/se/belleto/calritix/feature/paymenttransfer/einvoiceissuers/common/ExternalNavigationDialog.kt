package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import androidx.fragment.app.Fragment
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Asks whether to leave the app for a link; the answer comes as the result "dialogExternalNavigation"
 * of this fragment's parent fragment manager.
 */
fun Fragment.openDialogExternalNavigation() {
    AlertDialogFragment.newInstance(
        OakText(R.string.open_document_external_dialog_title),
        OakText(R.string.open_document_external_dialog_message),
        OakText(R.string.generic_continue),
        OakText(R.string.generic_cancel),
        "dialogExternalNavigation",
    ).show(parentFragmentManager, "dialogExternalNavigation")
}
