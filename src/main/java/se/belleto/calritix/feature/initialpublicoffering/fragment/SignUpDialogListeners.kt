package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.content.DialogInterface
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ipo.InitialPublicOfferingOrderError

/** The positive button of an order error (register national ID): the error is marked dismissed and the dialog closes. */
internal class DialogButtonListener(
    private val error: InitialPublicOfferingOrderError,
    private val fragment: SignUpFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        error.isDismissed = true
        dialog.dismiss()
    }
}

/** The buttons of the no-accounts dialog: [kind] 0 (the primary button) leaves the flow, 1 (cancel) only closes the dialog. */
internal class SignUpFragmentDialogListener(
    private val fragment: SignUpFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 0) fragment.activity?.finish()
    }
}
