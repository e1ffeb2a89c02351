package se.belleto.calritix.cards.instantissuing

import android.os.Bundle
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/**
 * The confirmation's button, by [kind]: 0 = done with the instant issuing: the card's screen hears of it
 * (the result "INSTANT_ISSUING_CONSENT_SUCCESS") and the consent closes with the dialog.
 */
internal class AddButtonClickListener(
    private val kind: Int,
    private val fragment: InstantIssuingConsentFragment,
    private val dialog: OakConfirmationDialog
) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        when (kind) {
            0 -> {
                fragment.parentFragmentManager.setFragmentResult("INSTANT_ISSUING_CONSENT_SUCCESS", Bundle())
                dialog.dismiss()
                fragment.dismiss()
            }
        }
    }
}
