/*
 * Builds the themed dialog that asks whether to leave the loan flow, with all texts read from
 * string resources at construction; its negative button runs cancelAction, while the positive
 * button only closes the dialog.
 */
package se.belleto.calritix.lending.ucl.presentation.common.dialogs

import android.content.Context
import se.sparbankerna.calritix.R

class CancelFlowDialog(
    context: Context,
    private val cancelAction: () -> Unit
) : androidx.appcompat.app.AlertDialog.Builder(context, R.style.OakAlertDialogTheme) {

    private val title = context.getString(R.string.loan_ucl_cancel_flow_dialog_title)
    private val message = context.getString(R.string.loan_ucl_cancel_flow_dialog_description)
    private val positiveButtonText = context.getString(R.string.loan_ucl_cancel_flow_dialog_negative_button)
    private val negativeButtonText = context.getString(R.string.loan_ucl_cancel_flow_dialog_positive_button)

    /**
     * create() runs once here, and the dialog it returns is not kept; a later show() or create()
     * runs the same setters again.
     */
    init {
        create()
    }

    override fun create(): androidx.appcompat.app.AlertDialog {
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveButtonText) { _, _ -> }
        // getString never returns null, so the negative button is always added.
        negativeButtonText?.let { setNegativeButton(it) { _, _ -> cancelAction() } }
        return super.create()
    }
}
