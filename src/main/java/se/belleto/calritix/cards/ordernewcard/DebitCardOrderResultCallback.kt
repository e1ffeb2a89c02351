/*
 * Handles two kinds of activity result for the debit card order fragment, and callbackType picks
 * which. With 0 the result belongs to the card order: on success it opens a confirmation dialog
 * that carries a feedback widget, wired to a confirm listener and to
 * DebitCardOrderFeedbackListener. With any other value the result belongs to the feedback screen,
 * and the code finds that same dialog again so it can show a thanks message or reset the widget.
 * The tag OAK_CONFIRMATION_DIALOG is the only link between the two paths, so showing and lookup
 * must use the same string.
 */
package se.belleto.calritix.cards.ordernewcard

import android.app.Activity.RESULT_OK

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class DebitCardOrderResultCallback(
    private val fragment: VerifyNewDebitCardOrderFragment,
    val callbackType: Int,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // 0: result of the card order, otherwise: result of the customer feedback
        when (callbackType){
            0 -> {
                // A failed or cancelled order result shows nothing, so the user stays on the
                // fragment's own screen.
                if (result.resultCode == RESULT_OK) {
                    val title = OakText(R.string.generic_done_exclamation)
                    val message = OakText(R.string.card_debit_card_order_confirmation_title)
                    val description = OakText(R.string.card_debit_card_order_confirmation_message)
                    val footer = OakText(R.string.empty_label)
                    val actionText = OakText(fragment.getString(R.string.generic_done))
                    val feedbackConfig = FeedbackConfig(
                        0,
                        OakText(R.string.card_debit_card_order_feedback_question),
                        OakText(R.string.card_block_feedback_widget_thank_you)
                    )

                    OakConfirmationDialog.newInstanceWithText(
                        title = title,
                        subtitle = message,
                        contentTitle = description,
                        content = footer,
                        buttonText = actionText,
                        feedbackConfiguration = feedbackConfig,
                    ).apply {
                        // With isCancelable false, back presses and outside taps cannot dismiss
                        // the dialog, so it stays in the fragment manager for the later feedback
                        // lookup.
                        isCancelable = false
                        confirmListener = AssetSortClickListener(fragment)
                        feedbackListener = DebitCardOrderFeedbackListener(fragment)
                        show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                }
            }
            else -> {
                // The safe cast gives null if no fragment holds the tag, for example once the
                // dialog is gone; both branches then do nothing.
                val dialog = fragment.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog

                if (result.resultCode == RESULT_OK) {
                    dialog?.let { ListItemUtils.showFeedback(R.string.generic_feedback_thanks, it) }
                } else {
                    // Any result that is not OK, such as leaving the feedback screen, resets the
                    // dialog's feedback widget.
                    dialog?.clearFeedback()
                }
            }
        }
    }
}
