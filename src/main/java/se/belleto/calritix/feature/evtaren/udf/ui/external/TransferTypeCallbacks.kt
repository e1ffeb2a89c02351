/*
 * Reacts to the transfer type screen's chip group and to an activity result, and turns each into
 * an action dispatched to the fragment's view model.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class TransferTypeCallbacks(
    val fragment: EvtaRenTransferTypeFragment,
) : ChipGroup.OnCheckedStateChangeListener, ActivityResultCallback<ActivityResult> {

    override fun onCheckedChanged(
        group: ChipGroup,
        checkedIds: List<Int>,
    ) {
        // An empty list, when no chip is checked, dispatches nothing, and otherwise only the first
        // checked id is used.
        if (checkedIds.isNotEmpty()) {
            val selectedChipId = checkedIds.first()
            val chip = group.findViewById<Chip>(selectedChipId)
            // The chip's position among the group's children indexes TransferType.entries, so chip
            // order must match enum order; an extra child, or a chip that isn't found and gives
            // -1, makes the index out of range.
            fragment.viewModel().dispatch(
                EvtaRenTransferTypeAction.SetTransferType(
                    TransferType.entries[group.indexOfChild(chip)],
                ),
            )
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        val dialog = fragment.parentFragmentManager
            .findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog

        if (result.resultCode == Activity.RESULT_OK) {
            dialog?.let { ListItemUtils.showConfirmation(R.string.generic_thank_you_exclamation, it) }
            // FeedbackDone is dispatched on success even when no dialog is found under the tag.
            fragment.viewModel().dispatch(EvtaRenTransferTypeAction.FeedbackDone)
        } else {
            dialog?.clearFeedback()
        }
    }
}
