/*
 * Serves the issuing screen of the ID control flow as a single Function1. Id 0 reacts to each
 * emitted UI state, and any other id constructs the screen's view model. The state reaction is a
 * priority chain in which only the first true condition acts: logout, then finishing the activity,
 * then the cancel dialog, then error navigation, then the confirmation dialog. Showing the
 * confirmation resets shouldShowConfirmation in the view model and records one page view through
 * one of two analytics paths, chosen by a feature flag.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.pageKeyName
import se.belleto.calritix.analytics.adobe.container.stepKeyName
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.AppLogoutHelper
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.OrderBankIdAnalyticsData
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlBankIdIssuingUiState
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlBankIdIssuingViewModel
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/** Callbacks of the ID control BankID issuing screen; [id] 0 observes the UI state, any other id builds the view model. */
internal class ReOnboardIdControlBankIdIssuingLambda(
  private val target: ReOnboardIdControlBankIdIssuingFragment,
  private val id: Int
) : Function1<Any, Any> {
  override operator fun invoke(provider: Any): Any {
    when (this.id) {
      0 -> {
        val uiState = provider as ReOnboardIdControlBankIdIssuingUiState
        // Order decides which flag wins. For example, a state with both shouldLogout and an
        // errorCode only logs out, so moving a branch changes behaviour.
        when {
          uiState.shouldLogout -> {
            AppLogoutHelper.logout()
          }
          uiState.isFlowFinished -> {
            this.target.requireActivity().finish()
          }
          uiState.shouldShowCancelDialog -> {
            // The cancel dialog goes on the parent fragment manager, while the confirmation below
            // uses the activity's manager.
            this.target.showCancelDialog(this.target.parentFragmentManager, this.target)
          }
          uiState.errorCode != null -> {
            // The error route is built from the landing page's directions, and errorMessage may be
            // null and passes through unchanged.
            this.target.navigate(ReOnboardIdControlLandingPageFragmentDirections.toErrorFragment(uiState.errorCode, uiState.errorMessage))
          }
          uiState.shouldShowConfirmation -> {
            val showFeedback = uiState.showFeedback
            val oakConfirmationDialog = OakConfirmationDialog.newInstanceWithText(
              title = OakText(R.string.re_onboard_bankid_id_control_confirmation_header),
              subtitle = OakText(R.string.re_onboard_bankid_id_control_confirmation_body),
              contentTitle = OakText(R.string.re_onboard_bankid_id_control_confirmation_info_text1),
              content = if (featureFlagStore.isEnabled("sb-1167_Remove_Extend_MobileBankID")) {
                OakText(R.string.re_onboard_bankid_id_control_confirmation_info_text2)
              } else {
                OakText(R.string.generic_empty)
              },
              buttonText = OakText(R.string.generic_done),
              feedbackConfiguration = if (showFeedback) {
                FeedbackConfig(
                  0,
                  configTextOne = OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_header),
                  configTextTwo = OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_thank_you)
                )
              } else {
                null
              }
            )
            // The dialog cannot be closed by back or an outside tap, so the user leaves only
            // through the feedback or confirm listeners, both bound to the fragment.
            oakConfirmationDialog.isCancelable = false
            oakConfirmationDialog.feedbackListener = ConfirmationFeedbackListener(this.target)
            oakConfirmationDialog.confirmListener = ConfirmationConfirmListener(this.target)
            oakConfirmationDialog.show(this.target.requireActivity().supportFragmentManager, "OAK_CONFIRMATION_DIALOG")
            // Clearing the flag on a copy of the current state stops a re-delivered state from
            // showing a second dialog; if the current value is null, null is written.
            this.target.viewModel.mutableUiState.value = this.target.viewModel.uiState.value?.copy(shouldShowConfirmation = false)
            // Exactly one analytics path runs per confirmation, the page tracker when this flag is
            // on and Analytics.track otherwise, both under the same page name.
            if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
              val step = AdobeStep.Complete()
              val flowName = ReOnboardAnalyticsFlowTracking.flowName()
              val data = AdobeData()
              // The page is the confirmation, tracked with a step value of 1.
              data.put(AdobeKey(pageKeyName), AdobeValue("confirmation"))
              data.put(AdobeKey(stepKeyName), AdobeValue(1))
              // The Complete step wraps the flow name together with its page and step data before
              // the page is tracked.
              val flowData = step.withFlow(AdobeFlow(flowName, data))
              AdobeTracker.trackPage(AdobePage("login/order-mbid-id-control/complete-confirmation", flowData))
            } else {
              Analytics.track("login/order-mbid-id-control/complete-confirmation", OrderBankIdAnalyticsData(
                step = Step.COMPLETE,
                type = "confirmation",
                compoundProduct = ReOnboardAnalyticsFlowTracking.compoundProduct,
                isUsingSimpleSegmentation = true
              ))
            }
          }
        }
      }
      else -> {
        // The view model gets a SavedStateHandle from the creation extras plus the status link and
        // initial polling delay from the fragment's navigation arguments.
        val extras = provider as CreationExtras
        return ReOnboardIdControlBankIdIssuingViewModel(extras.createSavedStateHandle(), this.target.navArgs.checkBankidOrderStatusLink, this.target.navArgs.initialPollingDelay)
      }
    }
    // The state branch returns Unit, and only the view model branch returns a value.
    return Unit
  }
}
