/*
 * Handles data callbacks of the accident sign-up approve step. Each instance carries the fragment
 * and an index, and invoke casts the incoming data to the type its branch expects. Index 0
 * forwards a checkbox state to the view model and index 1 reacts to the sign-up result. Every
 * other index pushes new UI data into the checkbox section.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.uimodel.CheckBoxSectionUiData
import se.belleto.calritix.feature.insurance.uimodel.DateSectionUiData
import se.belleto.calritix.feature.insurance.view.CheckBoxSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/** Callbacks of the approve step, selected by [index]. */
class ApproveFragmentListener(
    val fragment: InsuranceSignUpAccidentApproveFragment,
    val index: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (index) {
            // Data must be a Boolean here; the cast does not accept anything else.
            0 -> fragment.signUpViewModel().onCheckBoxChecked(
                data as Boolean
            )
            1 -> {
                // Shows the confirmation dialog once the sign-up has completed
                if (data as Boolean) {
                    // A true result runs three steps in order: clear the new-sign-up flag, record
                    // the confirmation analytics step, then show the dialog. A false result does
                    // nothing.
                    fragment.signUpViewModel().setShouldStartNewSignUp(
                        false
                    )

                    InsuranceAnalyticsStep.AccidentSignUpStep.Confirmation(
                        "complete-confirmation",
                        "complete",
                        "confirmation"
                    ).track(
                        fragment.signUpViewModel(),
                        (fragment.customerInformationViewModel.value as InsuranceCustomerInformationViewModel)
                    )

                    // Formats the start-date string with the date section's display date. The
                    // result is null when the fragment has no context.
                    val insuranceStartDate = fragment.context?.getString(
                        R.string.spim_insurance_sign_up_confirmation_start_date,
                        (fragment.signUpViewModel().dateSectionUiData.value as DateSectionUiData).displayDate
                    )

                    OakConfirmationDialog.newInstanceWithText(
                        OakText(R.string.generic_done_exclamation),
                        OakText(insuranceStartDate),
                        OakText(R.string.spim_insurance_sign_up_accident_confirmation_description),
                        OakText(),
                        OakText(R.string.generic_done),
                        FeedbackConfig(
                            0,
                            OakText(R.string.spim_insurance_signup_feedback_widget_question),
                            OakText(R.string.spim_insurance_signup_feedback_widget_thank_you)
                        )
                    ).apply {
                        // Feedback from the dialog goes to a dismiss listener tied to the
                        // fragment, while the confirm action uses the fragment's own listener.
                        feedbackListener = ApproveDialogDismissListener(fragment)
                        setConfirmListener(fragment.confirmListener)
                        // Back presses and taps outside the dialog do not dismiss it.
                        isCancelable = false
                    }.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
            }
            else -> (fragment.checkBoxSection.value as CheckBoxSection).updateUiData(
                data as CheckBoxSectionUiData
            )
        }
    }
}
