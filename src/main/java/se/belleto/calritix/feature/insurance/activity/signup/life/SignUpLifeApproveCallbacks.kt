/*
 * Handles the result of an activity launched from the life-insurance approve screen, taking one of
 * two paths chosen by the mode given at construction. In mode 1 it reads an
 * EDocumentSigningConfirmResponse from the result intent, reports signing errors or cancellation
 * to the approve view model, and on success refreshes the overview view model, navigates or shows
 * a done dialog, and sends Adobe analytics for either an edit or a purchase. Any other mode
 * updates the feedback widget of a LifeInsuranceConfirmationDialog found by tag, depending on
 * whether the result was OK. It also acts as that dialog's confirm listener, returning to the
 * insurance overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.EVENT_FOR_CHANGE_IN_AMOUNT
import se.belleto.calritix.analytics.adobe.container.EVENT_FOR_FORM_COMPLETE
import se.belleto.calritix.analytics.adobe.container.EVENT_VALUE_FOR_FEEDBACK
import se.belleto.calritix.analytics.adobe.container.FEEDBACK_PROVIDE_FINAL
import se.belleto.calritix.analytics.adobe.container.ITEM_VALUE_FOR_SUCCESS
import se.belleto.calritix.analytics.adobe.container.Product
import se.belleto.calritix.analytics.adobe.container.SUCCESS
import se.belleto.calritix.analytics.adobe.container.addProducts
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.SignUpLifeApproveAction
import se.belleto.calritix.feature.insurance.analytics.life.InsuranceSignUpLifeAnalytics
import se.belleto.calritix.lib.esigninglib.EDocumentSigningConfirmResponse
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.feedback.OakFeedbackWidget
import se.belleto.calritix.ui.utils.OakText

/**
 * The fragment is held for the callback's lifetime and is the source of the view models, the
 * navigation args and the navigation helpers used below.
 */
internal class SignUpLifeApproveCallbacks(
    private val fragment: InsuranceSignUpLifeApproveFragment,
    private val mode: Int
) : ActivityResultCallback<ActivityResult>,
    LifeInsuranceConfirmationDialog.LifeConfirmationDialogListener {
    override fun onConfirm() {
        // Passing false keeps the overview destination itself on the back stack and removes only
        // the screens above it.
        NavHostFragment.findNavController(fragment).popBackStack(se.sparbankerna.calritix.R.id.insurance_overview_fragment, false)
    }

    /**
     * Mode 1 is the signing flow; every other value falls through to the feedback handling in the
     * else branch.
     */
    override fun onActivityResult(activityResult: ActivityResult) {
        when (mode) {
            1 -> {
                val viewModel = fragment.overviewViewModelLazy
                val result = activityResult

                val resultData = result.data
                // The response is read from the "resultConfirmationResponse" extra with the typed
                // getParcelableExtra on API 33 and later, and untyped before that; a missing
                // intent or extra gives null.
                val confirmationResponse: EDocumentSigningConfirmResponse? = if (resultData != null) {
                    if (Build.VERSION.SDK_INT >= 33)
                        resultData.getParcelableExtra(
                            "resultConfirmationResponse",
                            EDocumentSigningConfirmResponse::class.java
                        ) else
                        resultData.getParcelableExtra(
                            "resultConfirmationResponse"
                        )
                } else null
                // A response that reports an error wins over the result code, so a RESULT_OK
                // carrying an error still ends up as a signing error.
                if (confirmationResponse?.hasError() == true) {
                    fragment.approveViewModel().onAction(SignUpLifeApproveAction.SetSigningError())
                } else {
                    // Both the refresh and the insuranceUpdated flag go to the overview view
                    // model, so the overview screen can show the change once the user is back
                    // there.
                    if (result.resultCode == Activity.RESULT_OK) {
                        (viewModel.value as InsuranceOverviewViewModel).refresh()
                        (viewModel.value as InsuranceOverviewViewModel).insuranceUpdated = true
                        // Non-null editData means an existing policy is being changed; null means
                        // a new purchase, handled in the else branch further down.
                        val editedPolicy = fragment.args().editData
                        if (editedPolicy != null) {
                            // When the edit needs a further step, navigation happens at once with
                            // true; otherwise the user must first dismiss the done dialog, which
                            // navigates with false.
                            if (fragment.requiresNextStep(editedPolicy)) {
                                fragment.navigateToNextStep(true)
                            } else {
                                OakConfirmationDialog.newInstance(
                                    OakText(R.string.generic_done_exclamation),
                                    OakText(R.string.healthlife_insurance_edit_life_insurance_updated),
                                    OakText(),
                                    OakText(),
                                    OakText(R.string.generic_done),
                                    FeedbackConfig(
                                        0,
                                        OakText(R.string.healthlife_insurance_edit_life_confirmation_dialog_feedback_label),
                                        OakText(R.string.generic_feedback_thanks)
                                    )
                                ).apply {
                                    // Not cancelable, so the only way out is the confirm button,
                                    // which makes sure navigateToNextStep runs.
                                    this.setCancelable(false)
                                    this.confirmListener = OakConfirmationDialog.OnConfirmListener {
                                        fragment.navigateToNextStep(false)
                                    }
                                    // A rating given in this dialog starts the feedback flow
                                    // through the fragment.
                                    this.feedbackListener = object : OakFeedbackWidget.OakFeedbackWidgetListener {
                                        override fun onFeedbackRated(rating: Int) {
                                            fragment.launchFeedback(rating)
                                        }
                                    }
                                }.show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                            }

                            // Edit analytics are sent only when the old policy has a known insured
                            // amount; without it no edit event is tracked, while the navigation
                            // above still happens.
                            val currentCoverage = editedPolicy.insuredAmount?.amount
                            if (currentCoverage != null) {
                                //Edit product element
                                val monthlyPrice: Double =
                                    fragment.args().selectedInsurance.monthlyPriceAsNumber ?: 0.0
                                // The change in monthly cost; a missing price counts as 0.0, for
                                // example a new price of 150.0 against an old cost of 100.0 gives
                                // 50.0.
                                val editValue = monthlyPrice - (editedPolicy.monthlyCostAsNumber ?: 0.0)
                                val futureCoverage = fragment.args().selectedInsurance.amount
                                // The yearly price is 12 times the new monthly price, so 150.0
                                // becomes 1800.0.
                                val yearlyPrice = 12 * monthlyPrice
                                // A future coverage of 1,000,000 against a current 750,000 gives a
                                // difference of 250,000 and the direction "increase"; equal
                                // amounts count as "decrease" because the check is strictly
                                // greater.
                                val diffCoverage = futureCoverage - currentCoverage
                                val direction = if (futureCoverage > currentCoverage) {
                                    "increase"
                                } else {
                                    "decrease"
                                }
                                // The main product line carries the yearly price, while the
                                // monthly difference goes into event 14.
                                val editEcommerce = Product.Builder().apply {
                                    category = AdobeValue("insurance")
                                    type = AdobeValue("life-insurance")
                                    quantity = AdobeValue(1)
                                    eventValue(14, AdobeValue(editValue))
                                    price = AdobeValue(yearlyPrice)
                                }.build()

                                //Edit Custom Product Element
                                val currentCoverageCustomLine = Product.Builder().apply {
                                    category = AdobeValue("insurance")
                                    type = AdobeValue("before-coverage")
                                    eventValue(140, AdobeValue("before-coverage"))
                                    eventValue(87, AdobeValue(currentCoverage))
                                }.build()
                                val futureCoverageCustomLine = Product.Builder().apply {
                                    category = AdobeValue("insurance")
                                    type = AdobeValue("chosen-coverage")
                                    eventValue(140, AdobeValue("chosen-coverage"))
                                    eventValue(87, AdobeValue(futureCoverage))
                                }.build()
                                val diffCoverageLine = Product.Builder().apply {
                                    category = AdobeValue("insurance")
                                    type = AdobeValue("diff-coverage")
                                    eventValue(140, AdobeValue("diff-coverage"))
                                    eventValue(87, AdobeValue(diffCoverage))
                                }.build()

                                //Event Data Type String
                                val analyticsData = AdobeData(0)
                                analyticsData[SUCCESS] = AdobeValue("confirmation")
                                analyticsData[EVENT_VALUE_FOR_FEEDBACK] = AdobeValue(monthlyPrice)
                                analyticsData[FEEDBACK_PROVIDE_FINAL] = AdobeValue(direction)
                                analyticsData[EVENT_FOR_FORM_COMPLETE] = AdobeValue(1)
                                analyticsData[EVENT_FOR_CHANGE_IN_AMOUNT] = AdobeValue(1)
                                analyticsData[ITEM_VALUE_FOR_SUCCESS] = AdobeValue(1)

                                // The four product lines are attached to the same data object in
                                // this order before tracking.
                                addProducts(
                                    analyticsData,
                                    listOf(
                                        editEcommerce,
                                        currentCoverageCustomLine,
                                        futureCoverageCustomLine,
                                        diffCoverageLine
                                    )
                                )

                                // Unlike the purchase path, the edit event is sent with an extra
                                // flow name through trackWithEventTypes.
                                InsuranceSignUpLifeAnalytics.trackWithEventTypes(
                                    "insurance/person/life-insurance-edit/complete-confirmation",
                                    analyticsData,
                                    AdobeStep.Complete(),
                                    "application:insurance:life-insurance-edit"
                                )
                            }
                        } else {
                            // A purchase always navigates with false and shows no done dialog
                            // here.
                            fragment.navigateToNextStep(false)

                            //Purchase product Element
                            val purchaseValue = fragment.args().selectedInsurance.amount
                            val purchaseCoverage = fragment.args().selectedInsurance.monthlyPrice
                            val monthlyCost = fragment.args().selectedInsurance.monthlyPriceAsNumber
                            val lifeInsuranceType = fragment.args().selectedInsurance.coverageValue

                            // A missing monthly price gives a yearly cost of 0.0; for example,
                            // 120.0 a month gives 1440.0.
                            val yearlyCost = if (monthlyCost != null) monthlyCost * 12 else 0.0

                            val purchaseEcommerce = Product.Builder().apply {
                                category = AdobeValue("insurance")
                                type = AdobeValue("life-insurance")
                                quantity = AdobeValue(1)
                                price = AdobeValue(yearlyCost)
                            }.build()

                            //Purchase Custom Elements
                            val purchaseCoverageCustomElement = Product.Builder().apply {
                                category = AdobeValue("insurance")
                                type = AdobeValue("coverage")
                                eventValue(140, AdobeValue("coverage"))
                                eventValue(87, AdobeValue(lifeInsuranceType.coverage))
                            }.build()

                            val purchaseInsuredAmountCustomElement = Product.Builder().apply {
                                category = AdobeValue("insurance")
                                type = AdobeValue("insuredamount")
                                eventValue(140, AdobeValue("insuredamount"))
                                eventValue(87, AdobeValue(purchaseValue))
                            }.build()

                            //Purchase Event Data Type
                            val analyticsData = AdobeData(0)

                            analyticsData[SUCCESS] = AdobeValue("confirmation")
                            // Here the feedback event value is the monthly price as stored in the
                            // selected insurance, not the parsed number used for the yearly cost.
                            analyticsData[EVENT_VALUE_FOR_FEEDBACK] = AdobeValue(purchaseCoverage)
                            analyticsData[EVENT_FOR_FORM_COMPLETE] = AdobeValue(1)
                            analyticsData[EVENT_FOR_CHANGE_IN_AMOUNT] = AdobeValue(1)
                            analyticsData[ITEM_VALUE_FOR_SUCCESS] = AdobeValue(1)

                            //Purchase Custom variables
                            addProducts(
                                analyticsData,
                                listOf(
                                    purchaseEcommerce,
                                    purchaseCoverageCustomElement,
                                    purchaseInsuredAmountCustomElement
                                )
                            )
                            // The purchase event uses a different path from the edit event and no
                            // flow name.
                            InsuranceSignUpLifeAnalytics.track("insurance/person/life-insurance/complete-confirmation",
                                analyticsData,
                                AdobeStep.Complete())
                        }
                    } else if (result.resultCode == Activity.RESULT_CANCELED) {
                        fragment.approveViewModel().onAction(SignUpLifeApproveAction.CancelSigning)
                    }
                }

                // The signing state is reset after every mode 1 result, whether it succeeded,
                // failed or was cancelled.
                fragment.approveViewModel()
                    .onAction(SignUpLifeApproveAction.ResetSigningState)
            }
            else -> {
                val result = activityResult
                // The dialog is looked up by tag in the parent fragment manager; if it is missing
                // or of another type, the cast gives null and nothing is updated.
                val confirmationDialog = fragment.parentFragmentManager.findFragmentByTag("LIFE_INSURANCE_CONFIRMATION_DIALOG")
                val lifeConfirmationDialog = confirmationDialog as? LifeInsuranceConfirmationDialog
                // On OK the rating and label are hidden and the thank-you text is shown, with a
                // focus event so accessibility services announce it.
                if (result.resultCode == Activity.RESULT_OK) {
                    if (lifeConfirmationDialog != null) {
                        val thanksText = OakText(R.string.generic_feedback_thanks)
                        // The binding is null once the dialog's view is destroyed, in which case
                        // the result is ignored.
                        val binding = lifeConfirmationDialog.binding
                        if (binding != null) {
                            // Replace the rating with the thank-you text and move accessibility focus to it
                            val feedbackWidget = binding.feedbackWidget
                            feedbackWidget.setFeedbackText(thanksText)
                            feedbackWidget.ratingView.visibility = View.GONE
                            feedbackWidget.labelView.visibility = View.GONE
                            val feedbackView = feedbackWidget.feedbackView
                            feedbackView.visibility = View.VISIBLE
                            feedbackView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        }
                    }
                } else if (lifeConfirmationDialog != null) {
                    // A result that is not OK puts the widget back into its initial state so the
                    // user can rate again.
                    val binding = lifeConfirmationDialog.binding
                    if (binding != null) {
                        binding.feedbackWidget.reset()
                    }
                }
            }
        }
    }

}
