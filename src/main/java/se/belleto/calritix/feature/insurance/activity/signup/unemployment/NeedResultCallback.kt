/*
 * Handles the need fragment's activity results, with the index choosing between the e-signing
 * result and the feedback result. A successful signing reloads the overview view model, marks the
 * purchase completed and shows a confirmation dialog under a fixed tag. The feedback branch later
 * finds that dialog by the same tag, then shows thanks or clears its feedback. A cancelled signing
 * dispatches the cancel action instead.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.showFeedback
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentNeedAction
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class NeedResultCallback(val fragment: InsuranceSignUpUnemploymentNeedFragment, val index: Int) : ActivityResultCallback<Any?> {
	override fun onActivityResult(result: Any?) {
		when(index) {
			// Result of the e-signing of the insurance purchase
			0 -> {
				val viewModel = fragment.overviewViewModel
				// The cast expects the launcher to deliver an ActivityResult; any other result
				// type throws.
				val activityResult = result as ActivityResult

				// Result codes other than OK and CANCELED match no branch and do nothing.
				when (activityResult.resultCode) {
					Activity.RESULT_OK -> {
						viewModel.value.reload()
						viewModel.value.purchaseCompleted = true

						OakConfirmationDialog
							.newInstanceWithText(
								OakText(R.string.generic_done_exclamation),
								OakText(R.string.healthlife_insurance_sign_up_unemployment_insurance_purchased),
								OakText(),
								OakText(),
								OakText(R.string.generic_done),
								FeedbackConfig(
									0,
									OakText(R.string.healthlife_insurance_sign_up_unemployment_insurance_updated_question),
									OakText(R.string.generic_feedback_thanks)
								)
							)
							.apply {
								// Back presses and outside taps do not dismiss the dialog; confirm
								// goes to OverviewNavigationListener and feedback to
								// ActionCallback, both built with index 1.
								isCancelable = false
								confirmListener = OverviewNavigationListener(fragment, 1)
								feedbackListener = ActionCallback(fragment, 1)
							}
							.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
					}
					Activity.RESULT_CANCELED -> {
						fragment.viewModel.dispatch(SignUpUnemploymentNeedAction.CancelOngoingEsingningCase)
					}
				}
			}
			// Result of the feedback flow started from the confirmation dialog
			else -> {
				val activityResult = result as ActivityResult
				// The lookup uses the same tag the dialog was shown with; the safe cast gives null
				// if that fragment is gone or has another type.
				val dialog = fragment.parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog

				if (activityResult.resultCode == Activity.RESULT_OK) {
					if (dialog != null) {
						// Thanks are shown only when the dialog is still present.
						showFeedback(R.string.generic_feedback_thanks, dialog)
					}
				} else {
					// Any code other than OK, including cancel, clears the dialog's feedback; a
					// null dialog skips this.
					dialog?.clearFeedback()
				}
			}
		}
	}
}
