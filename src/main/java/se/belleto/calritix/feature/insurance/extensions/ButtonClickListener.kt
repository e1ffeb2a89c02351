package se.belleto.calritix.feature.insurance.extensions

import android.content.DialogInterface

/** A dialog button that runs [onClick], when given, and closes the dialog. */
class ButtonClickListener(private val onClick: (() -> Unit)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onClick?.invoke()
        dialog.dismiss()
    }
}
