/*
 * Shows the state of a temporary block or unblock request as a dialog, or skips the dialog when
 * the request has already succeeded. Success statuses call onDialogClose at once. In-process and
 * failure statuses pick a title, message and button text into a TemporaryBlockStatusMessage and
 * show a non-cancelable AlertDialogFragment. Results posted under "TEMP_BLOCK_STATUS_DIALOG" call
 * onSuccess through a listener registered before any dialog is shown.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock.credit

import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.common.model.api.TemporaryBlockStatus
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds the three string resources that differ between dialog variants and is used only inside
 * this file.
 */
private data class TemporaryBlockStatusMessage(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    @StringRes val buttonRes: Int,
)

fun Fragment.showTempBlockStatusDialog(
    statusChange: TemporaryBlockStatus,
    onDialogClose: () -> Unit,
    onSuccess: () -> Unit = {},
) {
    // Clearing first keeps a result stored from an earlier dialog from firing the new listener as
    // soon as it is registered.
    parentFragmentManager.clearFragmentResult("TEMP_BLOCK_STATUS_DIALOG")
    // The listener ignores key and bundle, so any result under this key calls onSuccess, whatever
    // status produced it. Registering again replaces the previous listener for the same key.
    setFragmentResultListener(
        "TEMP_BLOCK_STATUS_DIALOG"
    ) { _, _ -> onSuccess() }
    // Both success statuses close straight away, and no dialog is built.
    if (statusChange == TemporaryBlockStatus.SOFT_BLOCK_SUCCESS ||
        statusChange == TemporaryBlockStatus.SOFT_UNBLOCK_SUCCESS
    ) {
        onDialogClose()
    } else {
        // A when without a subject tests each status in turn. The else branch takes every status
        // not matched above and shows the unblocking error text.
        val config = when {
            // Both in-process statuses share one button text and differ only in title and message;
            // the failures below use the generic OK button.
            statusChange == TemporaryBlockStatus.SOFT_BLOCK_INPROCESS -> {
                TemporaryBlockStatusMessage(
                    titleRes = R.string.temp_block_blocking_dialog_title,
                    messageRes = R.string.temp_block_blocking_dialog_message,
                    buttonRes = R.string.temp_block_status_dialog_button_text
                )
            }
            statusChange == TemporaryBlockStatus.SOFT_UNBLOCK_INPROCESS -> {
                TemporaryBlockStatusMessage(
                    titleRes = R.string.temp_block_unblocking_dialog_title,
                    messageRes = R.string.temp_block_unblocking_dialog_message,
                    buttonRes = R.string.temp_block_status_dialog_button_text
                )
            }
            statusChange == TemporaryBlockStatus.SOFT_BLOCK_FAILURE -> {
                TemporaryBlockStatusMessage(
                    titleRes = R.string.temp_block_error_dialog_title,
                    messageRes = R.string.temp_block_blocking_error_dialog_message,
                    buttonRes = R.string.generic_ok
                )
            }
            else -> {
                TemporaryBlockStatusMessage(
                    titleRes = R.string.temp_block_error_dialog_title,
                    messageRes = R.string.temp_block_unblocking_error_dialog_message,
                    buttonRes = R.string.generic_ok
                )
            }
        }
        // requestData carries the status under the same key string, though the listener above does
        // not read it.
        AlertDialogFragment.newInstance(
            title = OakText(config.titleRes),
            message = OakText(config.messageRes),
            positiveButtonText = OakText(config.buttonRes),
            requestKey = "TEMP_BLOCK_STATUS_DIALOG",
            requestData = bundleOf("TEMP_BLOCK_STATUS_DIALOG" to statusChange)
        ).apply {
            // Not cancelable, so back presses and taps outside the dialog do not dismiss it.
            isCancelable = false
        }.show(parentFragmentManager, "javaClass")
    }
}
