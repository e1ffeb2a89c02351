package se.belleto.calritix.feature.pensionadvice

import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** The approval's confirmation is read: the advice ends. */
class ConfirmDialogConfirmListener(val fragment: ReviewAndApproveFragment) :
        OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.resetAndFinish()
    }
}
