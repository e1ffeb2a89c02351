package se.belleto.calritix.feature.swish.management

import android.content.DialogInterface

/**
 * A cancel button's listener, told apart by [kind]: 19 = the mortgage offering's accommodation choice, 4 = the tags'
 * delete question, closed.
 */
class CancelClickListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            19, 4 -> dialog?.dismiss()
        }
    }
}
