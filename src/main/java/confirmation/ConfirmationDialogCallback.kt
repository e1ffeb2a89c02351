package confirmation

import androidx.fragment.app.DialogFragment
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * The confirm button of a done dialog; [index] picks what confirming does for [receiver]:
 * 22, a child services flow is finished: its state is reset and the flow left.
 */
class ConfirmationDialogCallback(
    private val receiver: Any,
    private val index: Int
) : OakConfirmationDialog.OakConfirmationDialogListener {

    override fun onConfirm() {
        when (index) {
            22 -> (receiver as QuateVioBaseFragment).run {
                // The dialog does not dismiss itself.
                (parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? DialogFragment)?.dismiss()
                resetAndLeave()
            }
        }
    }
}
