/*
 * Turns a rating from the confirmation dialog's feedback widget into a customer-feedback screen.
 * It builds an intent with a fixed topic and stakeholder plus the rating and the question text,
 * and launches it through the fragment's feedback launcher. When the fragment has no context,
 * nothing is launched.
 */
package se.belleto.calritix.settings.bankid.extend.fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class ConfirmationFeedbackListener(
    val fragment: ExtendMobileBankIdConfirmationFragment,
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(
        satisfied: Int,
        dialog: OakConfirmationDialog
    ) {
        with(fragment) {
            context?.let {
                val intent = CustomerFeedbackNavigation.createIntent(
                    context = it,
                    topic = "OTHER_MOBILE_BANKID",
                    stakeholder = "CES_DSEC_Extend_Bankid",
                    satisfied = satisfied,
                    taskName = getString(R.string.bankid_extend_feeback_widget_question),
                    convergedCES = false,
                )
                feedbackLauncher.launch(intent)
            }
        }
    }
}
