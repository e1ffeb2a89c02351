package se.belleto.calritix.customerservice

import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** The "done" of the feedback's thank-you dialog: the feedback screen closes. */
class ButtonClickListener(private val fragment: GeneralFeedbackFragment) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.activity?.finish()
    }
}
