/*
 * Handles activity results and the confirm event for the total permanent disability approve step,
 * on behalf of an InsuranceSignUpTpdApproveFragment. Each instance serves one callback type: type
 * 1 turns the e-signing result into a signing error, a cancellation or one of three success
 * dialogs, and any other type updates the feedback widget of the dialog found by its tag. All
 * state lives in the fragment and its view models; this class only reads the fragment's arguments
 * and launchers and sends actions to its view models.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.fundTrade.ui.view.IntentParcelableReader
import se.belleto.calritix.feature.insurance.activity.signup.life.LifeInsuranceConfirmationDialog
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveAction
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class TpdApproveCallbacks(
    val fragment: InsuranceSignUpTpdApproveFragment,
    val callbackType: Int,
) : ActivityResultCallback<ActivityResult>, LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener {
    /**
     * Pops back to the insurance overview destination and keeps it on the stack because inclusive
     * is false; if that destination is not on the back stack, NavController pops nothing.
     */
    override fun onConfirm() {
        NavHostFragment
            .findNavController(fragment)
            .popBackStack(
                R.id.insurance_overview_fragment,
                false,
            )
    }

    override fun onActivityResult(result: ActivityResult) {
        // 1: e-signing result, otherwise: customer feedback result
        when (callbackType) {
            1 -> {
                // Null when the result carries no Intent; the SDK check picks the typed reader on
                // API 33 and above and the older untyped extra lookup below it.
                val response =
                    result.data?.let { data ->
                        (
                            if (Build.VERSION.SDK_INT >= 33) {
                                IntentParcelableReader.getConfirmationResponse(data)
                            } else {
                                data.getParcelableExtra<Parcelable>("resultConfirmationResponse")
                            }
                        ) as EDocumentSigningConfirmResponse?
                    }
                // A reported error wins over the result code: even a RESULT_OK result with
                // hasError true only sets the signing error and skips the reload and dialogs.
                if (response?.hasError == true) {
                    fragment.tpdViewModel.handle(SignUpLifeApproveAction.SetSigningError())
                } else if (result.resultCode == Activity.RESULT_OK) {
                    // Both reload signals on the overview view model are set before any dialog is
                    // shown.
                    fragment.overviewViewModel.setShouldReload()
                    fragment.overviewViewModel.reloadData = true
                    val insuredAmount = fragment.args.insuredAmount
                    // Without an insured amount argument the confirmation dialog is shown with
                    // false; an amount for which isInsuredAmountExceeded returns true gets it with
                    // true; any other amount gets the done dialog built below.
                    if (insuredAmount != null) {
                        when {
                            fragment.isInsuredAmountExceeded(insuredAmount) ->
                                fragment.showConfirmationDialog(true)
                            else -> {
                                OakConfirmationDialog
                                    .newInstanceWithText(
                                        OakText(R.string.generic_done_exclamation),
                                        OakText(R.string.healthlife_insurance_edit_tpd_insurance_updated),
                                        OakText(),
                                        OakText(),
                                        OakText(R.string.generic_done),
                                        feedbackConfig =
                                            FeedbackConfig(
                                                0,
                                                feedbackTitle = OakText(
                                                    R.string.healthlife_insurance_edit_life_confirmation_dialog_feedback_label,
                                                ),
                                                thanksMessage = OakText(R.string.generic_feedback_thanks),
                                            ),
                                    ).apply {
                                        // Not cancelable, so a back press or an outside touch does
                                        // not dismiss it.
                                        isCancelable = false
                                        confirmListener = {
                                            NavHostFragment
                                                .findNavController(fragment)
                                                .popBackStack(
                                                    R.id.insurance_overview_fragment,
                                                    false,
                                                )
                                        }
                                        // A rating from the dialog's feedback widget opens the
                                        // customer feedback screen through the fragment's second
                                        // launcher.
                                        feedbackListener = { rating ->
                                            fragment.secondStartLauncher.launch(
                                                CustomerFeedbackNavigation.customerFeedbackIntentFeedback(
                                                    fragment.requireActivity(),
                                                    rating = rating,
                                                ),
                                            )
                                        }
                                    }.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                            }
                        }
                    } else {
                        fragment.showConfirmationDialog(false)
                    }
                } else if (result.resultCode == Activity.RESULT_CANCELED) {
                    // Any other result code without an error leaves only the reset below to run.
                    fragment.tpdViewModel.handle(SignUpLifeApproveAction.CancelSigning)
                }
                // Runs after every type 1 result, including errors, cancellations and unknown
                // codes, so the signing state is cleared whichever branch ran.
                fragment.tpdViewModel.handle(SignUpLifeApproveAction.ResetSigningState)
            }
            else -> {
                // Looked up again on each result; null when no fragment has that tag or it is not
                // a LifeInsuranceConfirmationDialog, and a RESULT_OK then changes nothing.
                val dialog =
                    fragment.parentFragmentManager.findFragmentByTag("LIFE_INSURANCE_CONFIRMATION_DIALOG")
                        as? LifeInsuranceConfirmationDialog
                if (result.resultCode == Activity.RESULT_OK) {
                    if (dialog != null) {
                        val text = OakText(R.string.generic_feedback_thanks)
                        val binding = dialog.binding
                        if (binding != null) {
                            val feedbackWidget = binding.feedbackWidget
                            feedbackWidget.setFeedbackText(text)
                            // The rating buttons and label are hidden and the thanks view shown,
                            // so the prompt is replaced by the thank-you text.
                            feedbackWidget.ratingButtons.visibility = View.GONE
                            feedbackWidget.labelView.visibility = View.GONE
                            val thanksView = feedbackWidget.thanksView
                            thanksView.visibility = View.VISIBLE
                            // The focus event makes accessibility services such as screen readers
                            // move to the thanks text and announce it.
                            thanksView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                } else {
                    // Every non-OK feedback result resets the widget; the safe calls make this a
                    // no-op when the dialog or its binding is missing.
                    dialog?.binding?.feedbackWidget?.reset()
                }
            }
        }
    }
}
