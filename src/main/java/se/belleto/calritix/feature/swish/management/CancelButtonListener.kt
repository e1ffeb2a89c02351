package se.belleto.calritix.feature.swish.management

import android.content.DialogInterface

/**
 * The cancel button of an alert dialog: it closes the dialog and does nothing else. [action] names
 * the dialog it serves (the shared dispatchers pass their case number).
 */
class CancelButtonListener(val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
