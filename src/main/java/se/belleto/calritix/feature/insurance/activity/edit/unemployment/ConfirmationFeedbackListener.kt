/*
 * Turns a rating given in the confirmation dialog into a customer feedback intent and launches it
 * with the fragment's feedbackLauncher. The form name is the same question string the dialog
 * shows, and fixed product and service ids tag the feedback.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class ConfirmationFeedbackListener(
    private val fragment: EditUnemployementReviewAndApproveFragment
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(rating: Int, dialog: OakConfirmationDialog?) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the rating arrives.
        val context = fragment.requireActivity()
        val formName =
            fragment.getString(R.string.healthlife_insurance_edit_unemployment_insurance_updated_question)
        val intent = CustomerFeedbackNavigation.buildFeedbackIntent(
            context = context,
            productId = "INSURANCE_TRYGGA",
            serviceId = "CES_SAT_EditUnemployment",
            rating = rating,
            formName = formName,
            neutralScoreFeedbackNeeded = false
        )
        fragment.feedbackLauncher.launch(intent)
    }
}
