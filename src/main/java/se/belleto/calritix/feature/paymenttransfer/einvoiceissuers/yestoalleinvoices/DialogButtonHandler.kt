package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import android.os.Bundle
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult

/** Calls [onPositive] when a dialog's result says its positive button was tapped. */
class DialogButtonHandler(private val onPositive: () -> Unit) {
    fun handleResult(bundle: Bundle) {
        if (bundle.getDialogResult().clickType == AlertDialogFragment.ClickType.POSITIVE) onPositive()
    }
}
