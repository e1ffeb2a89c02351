/*
 * Turns a rating chosen in the cancellation-failure dialog into a customer feedback screen. It
 * builds the intent from two fixed string keys, the rating and a localized header, then launches
 * it through the fragment's feedbackLauncher, whose result moves the flow on to the first
 * logged-in screen.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

internal class ConfirmationFeedbackListener(
    private val fragment: ReOnboardIdControlBankIdIssuingFragment,
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {

    override fun onFeedback(feedbackResult: Int, dialog: OakConfirmationDialog) {
        val activity = fragment.requireActivity()
        val title = fragment.getString(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_header)
        val intent = CustomerFeedbackNavigation.createIntent(
            activity,
            "OTHER_MOBILE_BANKID",
            "CSAT_DSEC_ID_CONTROL_ORDER_MBID",
            feedbackResult,
            title,
            false,
        )
        fragment.feedbackLauncher.launch(intent)
    }
}
