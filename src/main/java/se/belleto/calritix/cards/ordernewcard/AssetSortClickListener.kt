package se.belleto.calritix.cards.ordernewcard

import android.app.Activity
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** The order's confirmation is acknowledged: the flow closes with the card ordered. */
class AssetSortClickListener(private val fragment: VerifyNewDebitCardOrderFragment) :
    OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.requireActivity().run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
