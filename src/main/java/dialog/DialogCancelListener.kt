package dialog

import android.content.DialogInterface

/** A dialog button's tap, by [kind]: 21 = the investment account's "cannot deposit" notice's OK, which closes it. */
class DialogCancelListener(private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            21 -> dialog?.cancel()
        }
    }
}
