/*
 * Turns each effect from the card activation view model into a side effect on
 * CardActivationFragment: an analytics event, an error message on the expiry date field, or a
 * confirmation dialog. The fragment creates one collector per collection pass and feeds it every
 * effect in order. The collector keeps no state of its own and reaches everything through the
 * fragment's expiryDateInputItem, navArgs, activityLauncher and parentFragmentManager.
 */
package se.belleto.calritix.cards.cardactivation

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.cards.analytics.CardActivationAnalytics
import se.belleto.calritix.cards.cardactivation.viewmodel.CardActivationEffect
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal class CardActivationEffectCollector(private val fragment: CardActivationFragment) {

    suspend fun handle(effect: CardActivationEffect) {
        when (effect) {
            is CardActivationEffect.ExpiryDateInputEditedFirstTime -> {
                // Only records the Start step under this action name; nothing on screen changes.
                CardActivationAnalytics.track(
                    AdobeStep.Start(),
                    "start-enter-expire-date"
                )
            }
            is CardActivationEffect.ActivationAttempt -> {
                // Shows the input error only when the entered expiry date was rejected
                fragment.expiryDateInputItem?.binding?.expiryDateInputTextInputLayout?.error =
                    if (!effect.isValid) {
                        ResourcesUtil.getString(R.string.card_activation_expiration_date_input_error)
                    } else {
                        // The null branch clears an error left by an earlier rejected attempt, so
                        // a valid retry removes the message. If the input item or its binding is
                        // null, the safe calls make the whole assignment a no-op.
                        null
                    }
            }
            is CardActivationEffect.CardActivated -> {
                CardActivationAnalytics.track(
                    AdobeStep.Complete(),
                    "complete-confirmation"
                )
                // Built and shown anew on each CardActivated effect, under the tag
                // OAK_CONFIRMATION_DIALOG, with the card name and number taken from the navigation
                // arguments.
                OakConfirmationDialog.newInstanceWithText(
                    title = OakText(R.string.generic_done_exclamation),
                    subtitle = OakText(R.string.card_activation_confirmation_oak_message),
                    contentTitle = OakText(fragment.navArgs.cardName),
                    content = OakText(fragment.navArgs.cardNumber),
                    buttonText = OakText(R.string.card_activation_confirmation_button_text),
                    feedbackConfiguration = FeedbackConfig(
                        0,
                        OakText(R.string.card_activation_confirmation_feedback_title),
                        OakText(R.string.generic_feedback_thanks)
                    )
                ).apply {
                    // Back presses and outside taps cannot close the dialog, so the confirm
                    // button's dismiss() is the way to leave it.
                    isCancelable = false
                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { dismiss() }
                    // The score goes on to the customer feedback screen, through the fragment's launcher.
                    feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { feedbackScore, _ ->
                        fragment.activityLauncher.launch(
                            CustomerFeedbackNavigation.createIntent(
                                fragment.requireActivity(),
                                "ACCOUNTS_AND_CARDS_CARDS",
                                "CSAT_cards_debitCardActivation",
                                feedbackScore,
                                fragment.getString(R.string.card_activation_confirmation_feedback_title),
                                false
                            )
                        )
                    }
                }.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
            }
        }
    }
}
