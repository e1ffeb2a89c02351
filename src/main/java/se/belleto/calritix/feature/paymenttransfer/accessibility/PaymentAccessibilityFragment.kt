package se.belleto.calritix.feature.paymenttransfer.accessibility

import android.view.inputmethod.InputMethodManager
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.LocalErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.alert.OakAlertType
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * A payment screen (a [Fragment]) whose fields show the bank's errors: [getErrorViewMap] names the view
 * of each field (TransactionErrorField); a field error shows under its field and the first one gets the
 * screen reader's focus, general errors show in a dialog.
 */
interface PaymentAccessibilityFragment {

    /** Shows or hides the loading indicator. */
    fun setDividerVisible(visible: Boolean)

    fun getErrorViewMap(): Map<String, OakErrorView>

    fun buildErrorViewMap(): Map<String, OakErrorView>

    /** Moves the focus to the field [errorView] that shows an error. */
    fun focusError(errorView: OakErrorView)

    /** Forgets the bank call that waited; a screen without one has nothing to forget. */
    fun clearPendingOperation() {}

    /** Makes again the bank call that waited (after a login or a network error). */
    fun performPendingOperation()

    /** Shows [errors] under their fields, or in a dialog titled by [alertType] when they are general. */
    fun handle(errors: ErrorMessages, alertType: OakAlertType) {
        val fragment = this as Fragment
        val fieldErrors: List<Pair<String?, CharSequence?>> = when (errors) {
            is LocalErrorMessages -> errors.fields.orEmpty().map { it.field to fragment.getString(it.messageId) }
            is RemoteErrorMessages -> errors.fieldErrors.orEmpty().map { it.field to it.message }
        }
        val generalErrors: List<CharSequence> = when (errors) {
            is LocalErrorMessages -> errors.generalErrors.orEmpty().map { fragment.getString(it.message) }
            is RemoteErrorMessages -> errors.generalErrors.orEmpty().mapNotNull { it.message ?: it.body }
        }
        val views = getErrorViewMap()
        val shown = fieldErrors.mapNotNull { (field, message) ->
            views[field]?.also { it.setErrorState(true); it.setErrorText(message) }
        }
        shown.firstOrNull()?.let { focusError(it) }
        // A field error no field shows is told as a general one.
        val unshown = fieldErrors.filter { views[it.first] == null }.mapNotNull { it.second }
        val messages = generalErrors + unshown
        if (messages.isNotEmpty()) {
            AlertDialogFragment.newInstance(
                title = OakText(if (alertType == OakAlertType.WARNING) R.string.ptr_alert_warning_title else R.string.ptr_alert_error_title),
                message = OakText(text = messages.joinToString("\n")),
                positiveButtonText = OakText(R.string.generic_ok),
            ).show(fragment.parentFragmentManager, "paymentError")
        }
    }

    /** Takes away the errors of fields that now keep the form's rules ([result]: field to message). */
    fun onFormValidationResultChanged(result: Map<String, Int>) {
        getErrorViewMap().forEach { (field, view) ->
            if (view.isErrorVisible && field !in result) clearError(view)
        }
    }

    /** Takes away every error shown under a field. */
    fun clearDirtyErrorViews() {
        getErrorViewMap().values.filter { it.isErrorVisible }.forEach { clearError(it) }
    }

    fun pruneErrors() = clearDirtyErrorViews()

    /** Takes the focus (and the keyboard) from the field being edited. */
    fun clearAllFocus() {
        val view = (this as Fragment).view ?: return
        view.findFocus()?.let { focused ->
            focused.clearFocus()
            focused.context.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(focused.windowToken, 0)
        }
    }

    /** Tells when a payment or transfer reaches its recipient. */
    fun showTransferTypeInfoDialog() {
        AlertDialogFragment.newInstance(
            title = OakText(R.string.ptr_transfer_time),
            message = OakText(R.string.ptr_transfer_time_help),
            positiveButtonText = OakText(R.string.generic_ok),
        ).show((this as Fragment).parentFragmentManager, "paymentDateHelp")
    }

    private fun clearError(view: OakErrorView) {
        view.setErrorText(null)
        view.setErrorState(false)
    }
}
