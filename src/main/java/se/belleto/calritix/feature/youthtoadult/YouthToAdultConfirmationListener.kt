package se.belleto.calritix.feature.youthtoadult

import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** The confirmation's "Klar": the flow is done and its activity closes. */
class YouthToAdultConfirmationListener(val fragment: YouthToAdultConfirmFragment) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.requireActivity().finish()
    }
}
