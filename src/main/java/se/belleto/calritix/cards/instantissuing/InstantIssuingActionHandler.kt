/*
 * Runs the consent sheet's reaction to the view model's two events. When it observes
 * signingCardEvent it treats the value as a signing reference and launches the signing screen.
 * When it observes showConfirmationDialogEvent it treats the value as a Boolean flag and shows a
 * confirmation dialog. The dialog's feedback callback starts the customer feedback screen through
 * the fragment's confirmationLauncher, and InstantIssuingResultCallback handles the result. That
 * callback finds the dialog again by CONFIRMATION_DIALOG_TAG, so the tag used in show must stay
 * the same as that lookup.
 */
package se.belleto.calritix.cards.instantissuing

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText
import androidx.lifecycle.Observer
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation

internal class InstantIssuingActionHandler(
        private val fragment: InstantIssuingConsentFragment,
        private val actionType: Int
) : (Any?) -> Unit, Observer<Any?> {

    /**
     * The same handler can be passed as a LiveData Observer or as a plain function, and both
     * routes run the same code.
     */
    override fun onChanged(value: Any?) = invoke(value)

    override fun invoke(value: Any?) {
        // Only SHOW_SIGNING is checked explicitly, so SHOW_CONFIRMATION_DIALOG and any other value
        // take the dialog branch.
        when (actionType) {
            InstantIssuingConsentFragment.SHOW_SIGNING -> {
                // This cast is the precondition for this branch: the value must be a String, or a
                // ClassCastException is thrown before anything is launched.
                value as String
                // If the fragment is no longer attached, context is null and the event is dropped
                // without launching signing.
                fragment.context?.let { context ->
                    fragment.signingLauncher.launch(
                            SigningNavigation.createIntent(
                                    context,
                                    SigningInitiationArgs.AndromedaArgs(value, false)
                            )
                    )
                }
            }
            else -> {
                // The value must be a Boolean; false does nothing, so only a true event opens the
                // dialog.
                if (value as Boolean) {
                    OakConfirmationDialog.newInstanceWithText(
                            OakText(R.string.generic_done_exclamation),
                            OakText(R.string.card_instant_issuing_confirmation_content_title),
                            OakText(""),
                            OakText(""),
                            OakText(R.string.generic_done),
                            FeedbackConfig(
                                    0,
                                    OakText(R.string.cards_generic_feedback_question),
                                    OakText(R.string.generic_feedback_thanks)
                            )
                    ).apply {
                        // The dialog cannot be dismissed by back or outside touch, so it closes
                        // only through its own buttons.
                        isCancelable = false
                        // The score the user picks is forwarded as-is into the feedback intent,
                        // and the result returns through confirmationLauncher.
                        feedbackListener = OakConfirmationDialog.OakConfirmationDialogFeedbackListener { feedbackScore, _ ->
                            fragment.confirmationLauncher.launch(
                                CustomerFeedbackNavigation.createIntent(
                                    fragment.requireActivity(),
                                    "ACCOUNTS_AND_CARDS_CARDS",
                                    "CSAT_cards_debitDigitalActivation",
                                    feedbackScore,
                                    fragment.getString(R.string.cards_generic_feedback_question),
                                    false
                                )
                            )
                        }
                        confirmListener = AddButtonClickListener(0, fragment, this)
                    }.also { dialog ->
                        dialog.show(
                                fragment.parentFragmentManager,
                                InstantIssuingConsentFragment.CONFIRMATION_DIALOG_TAG
                        )
                    }
                }
            }
        }
    }

}
