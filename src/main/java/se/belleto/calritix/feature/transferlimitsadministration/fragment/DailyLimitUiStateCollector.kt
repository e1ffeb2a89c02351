/*
 * Renders each DailyLimitsUiState that the daily-limit view model emits onto the fragment's views,
 * and runs the one-off actions tied to the state's discreteState. Each emit first updates the
 * summary, information area, save button and amount picker when a view exists. It then reports the
 * initial amount to analytics and clears it in the shared mutable state. Next it picks which root
 * view to reveal while opening dialogs, signing or navigation for the current discreteState.
 * Finally it sets visibility from that choice.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import androidx.core.view.isVisible
import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsAnalyticsStep
import se.belleto.calritix.feature.transferlimitsadministration.analytics.analyticsLoginMethod
import se.belleto.calritix.feature.transferlimitsadministration.analytics.v3.TransferLimitsAdobeFlowBuilder
import se.belleto.calritix.feature.transferlimitsadministration.analytics.v3.TransferLimitsFlowTrackerV3
import se.belleto.calritix.feature.transferlimitsadministration.common.createConfirmationDialog
import se.belleto.calritix.feature.transferlimitsadministration.common.launchSigning
import se.belleto.calritix.feature.transferlimitsadministration.common.setButtonState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.DailyLimitsUiState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OtherAuthMethodNeededDialogType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.isPartialLoading
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Keeps only the fragment reference and reaches the binding, view model and launchers through it,
 * so it needs no state of its own between emissions.
 */
internal class DailyLimitUiStateCollector(private val fragment: TransferLimitsDailyLimitFragment) :
    FlowCollector<DailyLimitsUiState> {

    override suspend fun emit(state: DailyLimitsUiState) {

        // The binding is null after onDestroyView, so view updates are skipped then, while the
        // analytics and discrete-state handling below still run.
        fragment.binding?.let { binding ->

            binding.content.overviewSummary.setValueText(
                OakText(state.currentDailyLimitAmount?.formatAmount() ?: "\u2014").resolve(binding.root.context)
            )

            // The text is set even when the area is hidden, so a null text just hides it.
            binding.content.informationArea.isVisible = state.decreaseLimitInformationText != null
            binding.content.informationArea.setContentText(OakText(state.decreaseLimitInformationText))

            // The button is enabled only for a changed limit with no partial load running. The
            // last flag is false only for a changed limit that is not an increase. For example,
            // changed and not increased gives enabled true and flag false.
            fragment.setButtonState(
                binding.content.saveButton.saveButton,
                state.limitIsChanged && !state.discreteState.isPartialLoading(),
                state.limitIsIncreased || !state.limitIsChanged
            )

            binding.content.amountPicker.textInputLayout.apply {
                // With no available amounts the picker is hidden, but the selected amount text is
                // still written.
                isVisible = state.availableAmounts.isNotEmpty()
                setOakText(OakText(state.selectedAmount?.formatAmount()))
            }

            // The attention message and help link always share one visibility, true only for an
            // increase.
            binding.content.attentionMessage.isVisible = state.limitIsIncreased
            binding.content.helpLink.isVisible = state.limitIsIncreased
        }

        // The feature flag picks either the Adobe page event built through
        // TransferLimitsAdobeFlowBuilder or the older Analytics event. Both paths carry the same
        // amount.
        state.initialAmountToTrack?.let { amount ->
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                // One flow type feeds both the flow name and the builder, so the two always match.
                val type =
                    TransferLimitsFlowTrackerV3.FlowType.DAILY_LIMIT
                AdobeTracker.track(
                    AdobePage(
                        "security/change-limit/start-change-limit",
                        AdobeStep.Start().withFlow(
                            TransferLimitsAdobeFlowBuilder.buildFlow(
                                TransferLimitsFlowTrackerV3.flowName(type),
                                AnalyticsSource.SECURITY_SETTINGS.analyticsName,
                                amount,
                                TransferLimitsFlowTrackerV3.StepDescription.START,
                                type,
                            )
                        )
                    )
                )
            } else {
                // In this legacy event, source carries the login method rather than the entry
                // point used by the Adobe branch.
                Analytics.track(
                    "customer-profile/security/change-limit/start-change-limit",
                    TransferLimitsAnalyticsStep.DailyLimitStart(
                        source = analyticsLoginMethod(),
                        currentLimitSek = amount
                    ).event
                )
            }

            // The initial amount is reported only once
            fragment.viewModel.mutableUiState.update { it.copy(initialAmountToTrack = null) }
        }

        // The exhaustive when returns the view to reveal. Only InitialLoading returns the spinner,
        // and every other state returns the content root. The result is null when no binding
        // exists.
        val viewToShow = when (state.discreteState) {
            is TransferLimitsDiscreteState.GeneralError -> {
                // This only fills the banner text; its visibility is set at the end from the same
                // state.
                fragment.binding?.content?.errorBanner?.apply {
                    setTitle(
                        state.discreteState.title)
                    setMessageText(
                        state.discreteState.message)
                }
                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.InitialLoading -> {
                fragment.binding?.progressBarCircular
            }

            // These states need no extra action. Partial loading is shown by the toolbar indicator
            // set below, not by hiding the content.
            TransferLimitsDiscreteState.Success,
            TransferLimitsDiscreteState.PartialLoading,
            TransferLimitsDiscreteState.LimitDeleted,
            is TransferLimitsDiscreteState.TrackInitialFlowStep,
            -> {
                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.NetworkError -> {
                // The dialog is shown from the emission itself, and its retry comes back through
                // the fragment's onRetry.
                fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.WrongAuthMethod -> {
                // Opens the bottom sheet with the daily dialog type, then clears the signing id in
                // the view model.
                fragment.navigate(
                    directions = TransferLimitsDailyLimitFragmentDirections.toOtherAuthMethodNeededBottomSheet(
                        dialogType = OtherAuthMethodNeededDialogType.DAILY
                    )
                )

                fragment.viewModel.clearSigningId()

                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.SignLimitChange -> {
                val newLimit = state.discreteState.newLimit

                // The new limit amount is formatted into the time-delay confirmation message,
                // which goes to signing along with a feedback question.
                val timeDelayFormattedOtt =
                    fragment.getString(
                        R.string.transfer_limits_time_delay_confirmation_message,
                        newLimit.amount.formatAmount(),
                    )
                val signingConfirmationArgs = SigningTimeDelayConfirmationArgs(
                    message = timeDelayFormattedOtt,
                    feedbackQuestion = fragment.getString(R.string.transfer_limits_confirmation_dialog_feedback_text)
                )

                // The flag value is passed straight through as isAndromeda, so the signing variant
                // follows the flag at the moment of launch.
                val isSigningV2Enabled = featureFlags.isEnabled("dsec_signing_base_limit_v2")
                // The signing result is delivered to the fragment's resultLauncher, which clears
                // the signing id on both OK and cancel.
                fragment.launchSigning(
                    signingId = state.discreteState.signingId,
                    signingResultLauncher = fragment.resultLauncher,
                    timeDelayConfirmationArgs = signingConfirmationArgs,
                    isAndromeda = isSigningV2Enabled
                )
                fragment.viewModel.clearSigningId()
                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.LimitUpdated -> {

                val newLimit = state.discreteState.newLimit
                val collectFeedback = state.discreteState.collectFeedback

                // The dialog is registered under the tag the fragment later uses to find and
                // dismiss it after feedback. OK navigates to the landing screen through
                // handleFlowCompleted.
                createConfirmationDialog(
                    newLimit = newLimit,
                    shouldLeaveFeedback = collectFeedback,
                    onFeedbackButtonClick = { fragment.feedbackActivityLauncher.launch(Unit) },
                    onOkButtonClick = fragment::handleFlowCompleted,
                ).show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")

                fragment.viewModel.clearSigningId()

                // The old limit is read from the view model's current state, not from the emitted
                // state. If currentDailyLimitAmount is null, toString gives "null".
                // didSendFeedback is always false here.
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    TransferLimitsFlowTrackerV3.trackCompletion(
                        loginMethod = analyticsLoginMethod(),
                        source = fragment.viewModel.uiState.value.currentDailyLimitAmount.toString(),
                        target = state.discreteState.newLimit.amount.toString(),
                        didSendFeedback = false,
                    )
                } else {
                    Analytics.track(
                        "customer-profile/security/change-limit/complete-confirmation",
                        TransferLimitsAnalyticsStep.DailyLimitComplete(
                            source = analyticsLoginMethod(),
                            limitSek = state.discreteState.newLimit.amount.toString(),
                            oldLimitSek = fragment.viewModel.uiState.value.currentDailyLimitAmount.toString(),
                            didSendFeedback = false
                        ).event
                    )
                }

                fragment.binding?.content?.root
            }

            is TransferLimitsDiscreteState.LimitUpdatedAfterTimeDelay -> {
                // Leaves this screen for the landing destination without showing a confirmation
                // dialog.
                fragment.navigate(ActionOnlyNavDirections(R.id.toTransferLimitsLandingFragment))
                fragment.binding?.content?.root
            }
        }

        // Content and spinner are shown exclusively by identity comparison with viewToShow.
        fragment.binding?.let { binding ->
            binding.content.root.isVisible = viewToShow == binding.content.root
            binding.progressBarCircular.isVisible = viewToShow == binding.progressBarCircular

            binding.toolbarWithLoadingIndicator.loadingIndicator.isVisible =
                state.discreteState.isPartialLoading()
            // The error banner is visible only in GeneralError, whose text was filled above.
            binding.content.errorBanner.isVisible =
                state.discreteState is TransferLimitsDiscreteState.GeneralError
        }
    }
}
