/*
 * Receives activity results for the unemployment insurance edit review step and acts on the
 * fragment it was built with. With mode 0 it reads an e-document signing confirmation from the
 * result intent. On success it refreshes the overview view model, flags the shared view model,
 * shows a non-cancelable confirmation dialog with a feedback question and tracks a completed sales
 * analytics state. A reported error or a cancel is sent to the fragment's view model as an action
 * instead. Any other mode updates that same dialog, found again by its fragment tag, when the
 * feedback screen returns.
 */
package se.belleto.calritix.feature.insurance.activity.edit.unemployment

import android.os.Build
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.completedEventKey
import se.belleto.calritix.analytics.adobe.container.monthlyAmountKey
import se.belleto.calritix.analytics.adobe.container.putProducts
import se.belleto.calritix.analytics.adobe.container.salesEventKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.fundTrade.ui.view.IntentParcelableReader
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentReviewAndApproveAction
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentSharedViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceUnemploymentAnalytics
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class ActivityResultHandler(
    private val fragment: EditUnemployementReviewAndApproveFragment,
    private val mode: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Mode 0 handles the signing result, any other mode the customer feedback result
        when (mode) {
            0 -> {
                // A result with no intent gives a null response, which counts as no error below,
                // so the outcome then depends only on the result code.
                val data = result.data
                val confirmationResponse = if (data != null) {
                    (if (Build.VERSION.SDK_INT >= 33) {
                        IntentParcelableReader.getConfirmationResponse(data) as Parcelable?
                    } else {
                        data.getParcelableExtra<Parcelable>("resultConfirmationResponse")
                    }) as EDocumentSigningConfirmResponse?
                } else {
                    null
                }
                val hasError = confirmationResponse?.hasError() == true

                // A reported error takes precedence over the result code: even a RESULT_OK result
                // only sets the signing error here.
                if (hasError) {
                    fragment.viewModel
                        .onAction(EditUnemploymentReviewAndApproveAction.SetSigningError())
                } else {
                    // -1 is Activity.RESULT_OK and 0 is Activity.RESULT_CANCELED; any other code
                    // gets no action except the reset at the end.
                    if (result.resultCode == -1) {
                        (fragment.overviewViewModelLazy.value as InsuranceOverviewViewModel).refresh()
                        (fragment.sharedViewModelLazy.value as EditUnemploymentSharedViewModel)
                            .insuranceUpdated
                            .o(true)

                        // Both side button texts are left empty and a single button text is given,
                        // together with a feedback question that uses questionId 0.
                        val confirmationDialog = OakConfirmationDialog.newInstanceWithText(
                            description = OakText(R.string.generic_done_exclamation),
                            explanation = OakText(R.string.healthlife_insurance_edit_unemployment_insurance_updated),
                            buttonLeft = OakText(),
                            buttonRight = OakText(),
                            singleButtonText = OakText(R.string.generic_done),
                            feedbackConfig = FeedbackConfig(
                                questionId = 0,
                                question = OakText(R.string.healthlife_insurance_edit_unemployment_insurance_updated_question),
                                feedbackGiven = OakText(R.string.generic_feedback_thanks)
                            )
                        )

                        // Not cancelable, so neither back nor a tap outside dismisses it.
                        confirmationDialog.setCancelable(false)
                        confirmationDialog.confirmListener = EditUnemploymentDialogListener(fragment, 0)
                        confirmationDialog.feedbackListener = ConfirmationFeedbackListener(fragment)
                        // The tag must match the lookup in the non-zero mode branch, which finds
                        // this dialog again to update its feedback state.
                        confirmationDialog.show(
                            fragment.getParentFragmentManager(),
                            "OAK_CONFIRMATION_DIALOG"
                        )

                        // Both values come from the price difference in the navigation arguments;
                        // the yearly figure becomes the product price, and the monthly figure
                        // becomes eVar 14 and the monthly amount entry.
                        val monthly = fragment.args.reviewAndApproveUnemploymentData.diffPrice.monthly
                        val yearly = fragment.args.reviewAndApproveUnemploymentData.diffPrice.yearly

                        val builder = Product.Builder()
                        builder.category = AdobeValue("insurance")
                        builder.name = AdobeValue("unemployment-insurance")
                        builder.quantity = AdobeValue(1)
                        builder.price = AdobeValue(yearly)
                        builder.eVar(14, AdobeValue(monthly))
                        val adobeProduct = builder.build()

                        val extraData = AdobeData(0)
                        extraData.putProducts(listOf(adobeProduct))
                        extraData.put(AdobeKey(stepKey()), AdobeValue("confirmation"))
                        // putAndGetNextKey stores the monthly amount under the monthly amount key
                        // and returns a key, which is then set to 1 alongside the completed and
                        // sales event keys.
                        val nextKey = ListItemUtils.putAndGetNextKey(
                            AdobeValue(monthly),
                            extraData,
                            AdobeKey(monthlyAmountKey())
                        )
                        extraData.put(AdobeKey(nextKey), AdobeValue(1))
                        extraData.put(AdobeKey(completedEventKey()), AdobeValue(1))
                        extraData.put(AdobeKey(salesEventKey()), AdobeValue(1))

                        // Tracked only on the RESULT_OK path without error, with the SALES
                        // behavior type and a complete step.
                        InsuranceUnemploymentAnalytics.trackState(
                            "insurance/person/unemployment-insurance-edit/complete-confirmation",
                            "application:insurance:unemployment-insurance-edit",
                            AdobeFlow.BehaviorType.SALES,
                            extraData,
                            AdobeStep.Complete()
                        )
                    } else if (result.resultCode == 0) {
                        // A plain cancel from the signing screen is reported as CancelSigning, not
                        // as a signing error.
                        fragment.viewModel
                            .onAction(EditUnemploymentReviewAndApproveAction.CancelSigning)
                    }
                }

                // Runs after every mode 0 result, whether error, success, cancel or any other
                // code, so the signing state is reset in each case.
                fragment.viewModel
                    .onAction(EditUnemploymentReviewAndApproveAction.ResetSigningState)
            }
            else -> {
                // The feedback result does not carry the dialog, so it is looked up through the
                // parent fragment manager by the tag used when showing it. If it is gone or of
                // another type, the nullable calls below do nothing.
                val fragmentManager = fragment.getParentFragmentManager()
                val dialog = fragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG") as? OakConfirmationDialog

                // RESULT_OK shows the thanks text on the dialog; any other result clears its
                // feedback state.
                if (result.resultCode == -1) {
                    dialog?.let { ListItemUtils.setFeedbackGivenText(R.string.generic_feedback_thanks, it) }
                } else {
                    dialog?.clearFeedback()
                }
            }
        }
    }
}
