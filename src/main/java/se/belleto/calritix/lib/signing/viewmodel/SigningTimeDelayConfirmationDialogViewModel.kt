/*
 * Records whether the customer sent feedback and, while collectUiState runs, turns the dialog's
 * feedback widget into a thank-you message. Because feedbackSent is a StateFlow, a collector that
 * starts after onFeedbackSent still receives true at once.
 */
package se.belleto.calritix.lib.signing.viewmodel

import android.view.View
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import se.belleto.calritix.lib.signing.ui.SigningTimeDelayConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Whether the customer has sent feedback from the time-delay confirmation.
 */
class SigningTimeDelayConfirmationDialogViewModel : ViewModel() {

    val feedbackSent = MutableStateFlow(false)

    fun onFeedbackSent() {
        feedbackSent.value = true
    }

    /**
     * Swaps the feedback question for thanks once feedback was sent.
     */
    internal suspend fun collectUiState(dialog: SigningTimeDelayConfirmationDialog) {
        // collect never returns on its own, so this call suspends until the caller's scope is
        // cancelled. Only true changes the widget; a false value leaves it as it is.
        feedbackSent.collect { sent ->
            if (sent) {
                dialog.binding.content.feedbackWidget.run {
                    setSelectionVisibility(View.GONE)
                    setFeedbackText(OakText(R.string.generic_feedback_thanks))
                    feedbackResponse.visibility = View.VISIBLE
                }
            }
        }
    }
}
