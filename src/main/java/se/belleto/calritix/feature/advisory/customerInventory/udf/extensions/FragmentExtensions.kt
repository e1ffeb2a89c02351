/*
 * Fragment helpers that open dialogs on the fragment's parentFragmentManager and route the
 * dialogs' callbacks to the lambdas passed in. A separate top-level function records a button
 * click with Analytics. The confirmation dialog gets three button texts built from resource ids,
 * and the alert dialog gets one OK button. The network error dialog is driven through an anonymous
 * host object whose cancel and retry calls forward to onCancel and onRetry.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

fun Fragment.showConfirmationDialog(
    title: String,
    message: String,
    onConfirm: () -> Unit
) {
    val dialog = OakConfirmationDialog.newInstanceWithDefaults(
        title.toOakText(),
        message.toOakText(),
        R.string.generic_empty.toOakTextOrEmpty(),
        R.string.generic_empty.toOakTextOrEmpty(),
        R.string.generic_close.toOakTextOrEmpty()
    ).apply {
        // With isCancelable set to false, the dialog can only be left through its buttons.
        isCancelable = false
    }

    // onConfirm is wrapped in the dialog's own listener type and attached before show, so it is in
    // place when the dialog appears.
    dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener(onConfirm)
    dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
}

fun Fragment.showAlertDialog(title: String, message: String) {
    AlertDialogFragment.newInstance(
        title.toOakText(),
        message.toOakText(),
        R.string.generic_ok.toOakTextOrEmpty()
    ).showDialog(parentFragmentManager)
}

fun Fragment.showNetworkErrorDialog(onRetry: () -> Unit, onCancel: () -> Unit) {
    // The host delegates LifecycleOwner to this fragment, so it shares the fragment's lifecycle,
    // and its two callbacks only forward to the given lambdas.
    val networkErrorDialog = object : NetworkErrorDialogHost, LifecycleOwner by this {
        override fun onNetworkErrorDialogCancel() {
            onCancel()
        }

        override fun onNetworkErrorDialogRetry() {
            onRetry()
        }
    }
    // The same object acts both as receiver and as host argument, so the dialog's retry and cancel
    // reach onRetry and onCancel.
    networkErrorDialog.showNetworkErrorDialog(parentFragmentManager, networkErrorDialog)
}

/**
 * The click is logged under the resolved text of resId, as a BUTTON click in the CONTENT group.
 */
fun trackButtonClick(resId: Int) {
    val name = ResourcesUtil.getString(resId)
    Analytics.trackClick(
        AnalyticsClickData(
            name,
            ClickType.BUTTON,
            ClickGroup.CONTENT
        )
    )
}
