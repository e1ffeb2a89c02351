/*
 * Builds a themed alert dialog whose title, message and buttons are set only when create() runs;
 * the positive button just closes it, and a negative button, added only when its text is given,
 * runs dismissAction.
 */
package se.belleto.calritix.lending.ucl.presentation.common.dialogs

import android.content.Context
import se.sparbankerna.calritix.R

class AlertDialog(
        context: Context,
        val title: String,
        val message: String,
        val positiveButtonText: String,
        val negativeButtonText: String? = null,
        val dismissAction: () -> Unit = {}
) : androidx.appcompat.app.AlertDialog.Builder(context, R.style.OakAlertDialogTheme) {

    override fun create(): androidx.appcompat.app.AlertDialog {
        setTitle(title)
        setMessage(message)
        // The empty handler still lets the button close the dialog by default.
        setPositiveButton(positiveButtonText) { _, _ -> }
        negativeButtonText?.let { setNegativeButton(it) { _, _ -> dismissAction() } }
        return super.create()
    }
}
