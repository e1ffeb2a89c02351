package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.os.Bundle
import se.belleto.calritix.core.ui.util.AlertDialogFragment

/** The answer of the dialog that asks before a regular saving is removed: only "Ta bort" removes it at the bank. */
class DeleteDialogResultListener(private val fragment: RegularSavingDetailsFragment) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        if (AlertDialogFragment.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE) {
            fragment.deletePermanentTransfer()
        }
    }
}
