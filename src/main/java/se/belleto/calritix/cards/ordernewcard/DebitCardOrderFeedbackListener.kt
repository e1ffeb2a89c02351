/*
 * Forwards a rating picked in the order confirmation dialog to the customer feedback screen: it
 * builds the intent with fixed category and survey keys, the rating and the localized question,
 * then launches it through the fragment's feedbackLauncher.
 */
package se.belleto.calritix.cards.ordernewcard

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

class DebitCardOrderFeedbackListener(
    private val fragment: VerifyNewDebitCardOrderFragment,
) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(feedback: Int, dialog: OakConfirmationDialog) {
        // requireActivity throws if the fragment is not attached, so this listener only works
        // while the fragment still has its activity.
        fragment.feedbackLauncher.launch(CustomerFeedbackNavigation.createIntent(
            fragment.requireActivity(),
            "ACCOUNTS_AND_CARDS_CARDS",
            "CSAT_cards_debitCardApplication",
            feedback,
            fragment.getString(R.string.card_debit_card_order_feedback_question),
            false
        ))
    }
}
