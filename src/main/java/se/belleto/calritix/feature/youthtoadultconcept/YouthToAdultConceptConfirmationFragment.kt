/*
 * Asks the bank on creation whether the agreement is signed, then watches signingCompleted. On
 * true it shows a confirmation dialog whose Done button finishes the activity, and tracks the
 * Complete step; a null or false answer shows nothing. After a configuration change the dialog is
 * found by its tag and only its listener is set again, so no second dialog appears and Complete is
 * not tracked twice.
 */
package se.belleto.calritix.feature.youthtoadultconcept

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptStep
import se.belleto.calritix.feature.youthtoadultconcept.analytics.YouthToAdultConceptTracker
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * The flow's last step, once the agreement is signed: the bank tells whether the customer has the
 * concept now, and the confirmation shows when they have; its button closes the flow.
 */
class YouthToAdultConceptConfirmationFragment : YouthToAdultConceptBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate rather than with the view, so recreating only the view does not ask
        // the bank again; the answer arrives through signingCompleted.
        viewModel.loadConfirmation()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.signingCompleted.observe(viewLifecycleOwner) { completed ->
            if (completed != true) return@observe
            // A dialog the fragment manager restores is a new instance without the listener, so
            // the listener is set again here.
            val existing = parentFragmentManager.findFragmentByTag(DIALOG_TAG)
            if (existing != null) {
                (existing as? OakConfirmationDialog)?.confirmListener =
                    OakConfirmationDialog.OakConfirmationDialogListener { requireActivity().finish() }
                return@observe
            }
            val dialog = OakConfirmationDialog.newInstanceWithText(
                OakText(R.string.youth_to_adult_concept_confirmation_screen_title_text),
                OakText(R.string.youth_to_adult_concept_confirmation_screen_sub_title_text),
                OakText(R.string.youth_to_adult_concept_confirmation_screen_content_title_text),
                OakText(),
                OakText(R.string.generic_done),
                null
            )
            dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { requireActivity().finish() }
            dialog.show(parentFragmentManager, DIALOG_TAG)
            YouthToAdultConceptTracker.track(YouthToAdultConceptStep.Complete())
        }
    }

    private companion object {
        const val DIALOG_TAG = "OAK_CONFIRMATION_DIALOG"
    }
}
