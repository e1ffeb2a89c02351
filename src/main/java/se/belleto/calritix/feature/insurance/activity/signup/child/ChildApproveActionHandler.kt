/*
 * Dispatches one-argument callbacks of InsuranceSignUpChildApproveFragment on id. Id 0 receives a
 * submission result flag. When the flag is true, it ends the submitting state, tracks the
 * confirmation step and shows a confirmation dialog that cannot be cancelled. Id 1 pushes new
 * checkbox UI data into the checkbox section, and every other id forwards a checkbox toggle to the
 * view model. Each branch casts the argument, so an argument of the wrong type throws, and every
 * path returns Unit.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.uimodel.CheckBoxSectionUiData
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * Callbacks of [InsuranceSignUpChildApproveFragment] taking one argument, selected by [id].
 */
class ChildApproveActionHandler(
    val fragment: InsuranceSignUpChildApproveFragment,
    val id: Int
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                // Only a true flag leads to tracking and the dialog; false falls through to return
                // Unit with no other effect.
                if (o as Boolean) {
                    fragment.childViewModel.setSubmitting(false)
                    InsuranceAnalyticsStep.ChildSignUpStep.Confirmation(
                        "complete-confirmation",
                        "complete",
                        "confirmation"
                    ).track(fragment.childViewModel)
                    // context is null when the fragment is detached; string is then null and is
                    // passed as such into OakText.
                    val context = fragment.context
                    val string = context?.getString(
                        R.string.spim_insurance_sign_up_confirmation_start_date,
                        fragment.childViewModel.dateSectionFlow.value.startDate
                    )
                    // The feedback texts ask the feedback question and then thank the user once
                    // feedback is given.
                    val config = FeedbackConfig(
                        0,
                        OakText(R.string.spim_insurance_signup_feedback_widget_question),
                        OakText(R.string.spim_insurance_signup_feedback_widget_thank_you)
                    )
                    val dialog = OakConfirmationDialog.newInstanceWithText(
                        OakText(R.string.generic_done_exclamation),
                        OakText(string, 0),
                        OakText(R.string.spim_insurance_sign_up_child_confirmation_message),
                        OakText(R.string.spim_insurance_sign_up_child_confirmation_description),
                        OakText(R.string.generic_done),
                        config
                    )
                    // Feedback events go to ChildApproveDialogListener, while the confirm button
                    // goes to fragment.dialogListener.
                    dialog.feedbackListener = ChildApproveDialogListener(fragment)
                    dialog.setConfirmListener(fragment.dialogListener)
                    // With isCancelable false, neither back press nor a touch outside dismisses
                    // the dialog, so it closes only through its own buttons.
                    dialog.isCancelable = false
                    dialog.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
                return Unit
            }
            1 -> {
                // Needs CheckBoxSectionUiData; reading checkBoxLazy.value creates the section if
                // it does not exist yet.
                val data = o as CheckBoxSectionUiData
                fragment.checkBoxLazy.value.updateUiData(data)
            }
            else -> {
                // Covers id 2, which ChildApproveLambda id 9 passes to CheckBoxSection, and any
                // other id.
                val checked = o as Boolean
                fragment.childViewModel.onCheckBoxChanged(checked)
            }
        }
        return Unit
    }
}
