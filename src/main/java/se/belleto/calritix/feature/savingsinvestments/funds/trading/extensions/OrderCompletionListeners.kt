package se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions

import se.belleto.calritix.feature.savingsinvestments.funds.trading.FundTradingReviewFragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog

/** "Klar" on the order's receipt: the dialog closes and so does the trading flow. */
class OrderCompletionDialogListener(val fragment: FundTradingReviewFragment) : OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.confirmationDialog?.dismissAllowingStateLoss()
        fragment.activity?.finish()
    }
}

/** Feedback given on the order's receipt is handed to [callback] with its item. */
class OrderCompletionFeedbackListener(val callback: (Any?) -> Unit) : OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(item: Int, dialog: OakConfirmationDialog) {
        callback(item)
    }
}
