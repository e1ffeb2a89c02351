package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** The confirmation of the allocation change, by [kind]: 1 "OK" after it was kept, back to the pension's page. */
internal class ActivityResultListener(private val fragment: ChangeAllocationFragment, private val kind: Int) :
    OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        if (kind == 1) fragment.findNavController().popBackStack()
    }
}
