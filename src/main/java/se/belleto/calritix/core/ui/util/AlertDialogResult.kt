package se.belleto.calritix.core.ui.util

import android.os.Bundle

/** The button an [AlertDialogFragment] was closed with, and the request data it was given. */
data class AlertDialogResult(
    val clickType: AlertDialogFragment.ClickType,
    val bundle: Bundle?
)

/** Reads an [AlertDialogFragment] result from the fragment result bundle. */
fun Bundle.getDialogResult(): AlertDialogResult = AlertDialogResult(
    clickType = AlertDialogFragment.ClickType.valueOf(
        getString(AlertDialogFragment.RESULT_CLICK_TYPE) ?: AlertDialogFragment.ClickType.CANCEL.name
    ),
    bundle = getBundle(AlertDialogFragment.RESULT_REQUEST_DATA)
)

fun Bundle.getAlertDialogResult(): AlertDialogResult = getDialogResult()
