package se.belleto.calritix.feature.login.common

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages

/** How the login screens show an error: the bank's messages in the app's alert dialog. */
interface ErrorHandler {

    /** The text of [errorMessages]: the bank's messages, else the app's own, else a general one. */
    fun errorText(fragment: Fragment, errorMessages: ErrorMessages?): String {
        val message = when (errorMessages) {
            is RemoteErrorMessages -> (errorMessages.generalErrors.orEmpty().map { it.message } +
                errorMessages.fieldErrors.orEmpty().map { it.message }).filterNotNull().joinToString("\n")
            is LocalErrorMessages -> errorMessages.messageResIds?.joinToString("\n") { fragment.getString(it) }
            else -> null
        }
        return if (message.isNullOrBlank()) fragment.getString(R.string.login_warning_error_message_fallback) else message
    }

    /** Shows [message] under the login error title; [onClose] runs when the user closes it. */
    fun showLoginError(fragment: Fragment, message: String, onClose: (() -> Unit)? = null) {
        if (!fragment.isAdded) return
        AlertDialog.Builder(fragment.requireContext(), R.style.OakAlertDialogTheme)
            .setTitle(R.string.login_warning_error_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.generic_ok) { _, _ -> onClose?.invoke() }
            .show()
    }
}
