package dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Shared button listener of the app's alert dialogs, dispatching on [kind]; [target] and
 * [argument] are what that kind needs. Kind 14: from [target] (a fragment), call the phone
 * number [argument].
 */
class DialogButtonListener(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            14 -> {
                val fragment = target as Fragment
                val phoneNumber = argument as String
                fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.filter { it.isDigit() || it == '+' })))
            }
        }
    }
}
