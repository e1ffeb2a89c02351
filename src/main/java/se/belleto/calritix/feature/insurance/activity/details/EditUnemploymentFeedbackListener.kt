/*
 * Turns a rating chosen in the confirmation dialog into a launch of the customer-feedback screen,
 * carrying fixed survey keys, the rating and the dialog's question text.
 */
package se.belleto.calritix.feature.insurance.activity.details

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class EditUnemploymentFeedbackListener(
    private val fragment: InsuranceHealthLifeDetailsFragment
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {

    override fun onFeedback(
        feedback: Int,
        dialog: OakConfirmationDialog
    ) {
        // The result comes back through the fragment's own launcher, and requireActivity throws if
        // the fragment is no longer attached.
        fragment.cancelResultLauncher.launch(
            CustomerFeedbackNavigation.createIntent(
                fragment.requireActivity(),
                "INSURANCE_TRYGGA",
                "CES_SAT_EditUnemployment",
                feedback,
                fragment.getString(
                    R.string.healthlife_insurance_edit_unemployment_insurance_updated_question
                ),
                false
            )
        )
    }
}
