package se.belleto.calritix.cards.cardactivation

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.cards.analytics.CardActivationAnalytics
import se.belleto.calritix.cards.cardactivation.viewmodel.CardActivationEffect
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * Turns view model effects into analytics, input error display and the confirmation dialog. It
 * holds the fragment and reads its view state, so it must only be used while that fragment's view
 * exists.
 */
internal class CardActivationEffectCollector(private val fragment: CardActivationFragment) {

    suspend fun handle(effect: CardActivationEffect) {
        when (effect) {
            is CardActivationEffect.ExpiryDateInputEditedFirstTime -> {
                CardActivationAnalytics.track(
                    AdobeStep.Start(),
                    "start-enter-expire-date"
                )
            }
            is CardActivationEffect.ActivationAttempt -> {
                // Shows the input error only when the entered expiry date was rejected
                fragment.expiryDateInputItem?.binding?.expiryDateInputLayout?.error =
                    if (!effect.isValid) {
                        ResourcesUtil.getString(R.string.card_activation_expiration_date_input_error)
                    } else {
                        // Null clears any earlier error text on a valid attempt.
                        null
                    }
            }
            is CardActivationEffect.CardActivated -> {
                CardActivationAnalytics.track(
                    AdobeStep.Complete(),
                    "complete-confirmation"
                )
                // The dialog is non-cancelable, so the user has to confirm or give feedback to
                // leave it.
                OakConfirmationDialog.newInstanceWithText(
                    messageTopic = OakText(R.string.generic_done_exclamation),
                    message = OakText(R.string.card_activation_confirmation_oak_message),
                    label1 = OakText(fragment.navArgs.cardName),
                    label2 = OakText(fragment.navArgs.cardNumber),
                    buttonText = OakText(R.string.card_activation_confirmation_button_text),
                    feedbackConfig = FeedbackConfig(
                        0,
                        title = OakText(R.string.card_activation_confirmation_feedback_title),
                        feedbackText = OakText(R.string.generic_feedback_thanks)
                    )
                ).apply {
                    isCancelable = false
                    confirmListener = { dismiss() }
                    // Kind 0 makes the listener cast its target to CardActivationFragment. Passing
                    // any other fragment with this kind fails the cast.
                    feedbackListener = FeedbackDialogListener(fragment, 0)
                }.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }
        }
    }
}
