/*
 * Shows a screen for setting, changing or removing a temporary transfer limit, with an amount, an
 * end date and a save step that may go through signing. Clicks and results from child sheets go to
 * the view model. The fragment then renders one collected UI state. That state carries one-shot
 * discrete states (navigation, dialogs, tracking), and each is handled and then cleared with
 * clearDiscreteState so it is not acted on again. A successful signing comes back through an
 * activity result that calls confirmLimit, and network failures are retried in onRetry based on
 * the view model's retryOperation.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import java.text.ParseException
import java.util.Date
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.actionKey
import se.belleto.calritix.analytics.adobe.container.analyticsNameKey
import se.belleto.calritix.analytics.adobe.container.changeLimitKeyHolder
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.model.AdobeEvent
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.parseDateTime
import se.belleto.calritix.common.util.toDateOrNull
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.signing.SigningTimeDelayConfirmationArgs
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.isToday
import se.belleto.calritix.core.ui.extensions.isTomorrow
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.transferlimitsadministration.TransferLimitsAdministrationActivity
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsAnalyticsData
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsAnalyticsStep
import se.belleto.calritix.feature.transferlimitsadministration.analytics.analyticsProduct
import se.belleto.calritix.feature.transferlimitsadministration.analytics.analyticsLoginMethod
import se.belleto.calritix.feature.transferlimitsadministration.analytics.v3.TransferLimitsAdobeFlowBuilder
import se.belleto.calritix.feature.transferlimitsadministration.analytics.v3.TransferLimitsFlowTrackerV3
import se.belleto.calritix.feature.transferlimitsadministration.common.TransferLimitsDateUtil
import se.belleto.calritix.feature.transferlimitsadministration.common.createConfirmationDialog
import se.belleto.calritix.feature.transferlimitsadministration.common.createFeedbackLauncher
import se.belleto.calritix.feature.transferlimitsadministration.common.launchSigning
import se.belleto.calritix.feature.transferlimitsadministration.common.setButtonState
import se.belleto.calritix.feature.transferlimitsadministration.databinding.FragmentTransferLimitsTemporaryLimitBinding
import se.belleto.calritix.feature.transferlimitsadministration.databinding.LayoutTemporaryLimitContentBinding
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OtherAuthMethodNeededDialogType
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsDiscreteState
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.isPartialLoading
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.isSuccess
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TemporaryLimitNetworkErrorRetryOperation
import se.belleto.calritix.feature.transferlimitsadministration.viewmodel.TransferLimitsTemporaryLimitViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Implementing NetworkErrorDialogHost lets the network error dialog, shown from the NetworkError
 * state, call back into onRetry here.
 */
internal class TransferLimitsTemporaryLimitFragment :
    Fragment(R.layout.fragment_transfer_limits_temporary_limit), NetworkErrorDialogHost {

    /**
     * Set only after both setup methods have run in onViewCreated and cleared in onDestroyView.
     * Collectors and callbacks reach views through it with safe calls, so they do nothing once the
     * view is gone.
     */
    private var binding: FragmentTransferLimitsTemporaryLimitBinding? = null
    /**
     * Supplies launchAsStandalone, which decides how the toolbar, back press and closeFlow behave,
     * and analyticsSource, which is passed to every tracking call.
     */
    private val args by navArgs<TransferLimitsTemporaryLimitFragmentArgs>()
    /**
     * Built through the view model's Factory and scoped to this fragment, so its state and
     * retryOperation survive view recreation.
     */
    private val model by viewModels<TransferLimitsTemporaryLimitViewModel> {
        TransferLimitsTemporaryLimitViewModel.Factory
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts. Only
     * RESULT_OK confirms the limit; a cancelled or failed signing leaves the state as it was.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            model.confirmLimit()
        }
    }

    /**
     * The callback registered here ends the flow the same way as the dialog buttons, through
     * closeFlow.
     */
    private val feedbackActivityLauncher =
        createFeedbackLauncher(::handleCustomerHasLeftFeedback)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar and listeners are set up first, and binding is stored before collection
        // starts, so the first emission finds a fully wired, non-null binding.
        with(FragmentTransferLimitsTemporaryLimitBinding.bind(view)) {
            setupFlowBinding(this)
            setupContentBinding(content)
            this@TransferLimitsTemporaryLimitFragment.binding = this

            // Registered on every view creation. A listener set for the same request key replaces
            // the previous one, so recreation does not stack duplicates.
            setupFragmentResultListeners()
            collectUiState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each emission is rendered in three passes: the content widgets, then the side effect for the
     * current discrete state, then the visibility of whole sections.
     */
    private fun collectUiState() {
        // This runs in the view lifecycle's scope and collects only while the view is started.
        // Every view access in the collector still goes through the nullable binding.
        viewLifecycleOwner.lifecycleScope.launch {
            model.uiState.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { uiState ->
                binding?.run {
                    with(content) {
                        // This is the loading indicator inside the content layout. The outer
                        // toolbar's indicator is set from the same condition further down.
                        toolbarWithLoadingIndicator.loadingIndicator.isVisible =
                            uiState.discreteState.isPartialLoading()
                        // The save button is enabled only when the limit differs from the saved
                        // one and no partial load is running. For example, a changed limit during
                        // PartialLoading stays disabled. The third flag is true when signing is
                        // needed or nothing changed.
                        setButtonState(
                            saveButton.button,
                            uiState.limitIsChanged && !uiState.discreteState.isPartialLoading(),
                            uiState.limitChangeNeedsSigning || !uiState.limitIsChanged
                        )
                        // Remove is offered only when a temporary limit already exists on the
                        // server side of the state.
                        removeButton.isVisible = uiState.currentTemporaryLimit != null
                        // With no selectable amounts, the whole amount picker is hidden rather
                        // than shown empty.
                        amountPicker.inputLayout.isVisible = uiState.availableAmounts.isNotEmpty()
                        amountPicker.inputLayout.setOakText(
                            OakText(uiState.selectedTemporaryLimitAmount?.formatAmount())
                        )
                        // The date stays in the view model as a formatted string. It is parsed
                        // here only to decide between the today label, the tomorrow label or the
                        // plain text.
                        datePicker.editText?.run {
                            val selectedDateText: String = uiState.selectedTemporaryLimitDate
                            // Only ParseException is caught. An unparsable string gives null and
                            // the raw text is shown unchanged.
                            val selectedDate = try {
                                parseDateTime(selectedDateText)
                            } catch (ex: ParseException) {
                                null
                            }

                            (if (selectedDate != null && selectedDate.isToday) {
                                getString(
                                    R.string.transfer_limits_temporary_limit_date_picker_today,
                                    selectedDateText
                                )
                            } else if (selectedDate != null && selectedDate.isTomorrow) {
                                getString(
                                    R.string.transfer_limits_temporary_limit_date_picker_tomorrow,
                                    selectedDateText
                                )
                            } else {
                                selectedDateText
                            }).let(::setText)
                        }
                    }
                }

                // NetworkError is not cleared here. The state stays until onRetry replaces it with
                // Success.
                when (val discreteState = uiState.discreteState) {
                    is TransferLimitsDiscreteState.GeneralError -> {
                        // Only the banner's texts are set here. Its visibility is decided at the
                        // end of the collector from the same GeneralError check.
                        binding?.content?.errorBanner?.apply {
                            setTitle(discreteState.title)
                            setMessageText(discreteState.message)
                        }
                    }

                    is TransferLimitsDiscreteState.NetworkError -> showNetworkErrorDialog(
                        parentFragmentManager,
                        this@TransferLimitsTemporaryLimitFragment
                    )

                    is TransferLimitsDiscreteState.WrongAuthMethod -> {
                        // Sends the user to a sheet explaining that another login method is needed
                        // for temporary limits, then clears the state so the sheet is not reopened
                        // on the next emission.
                        navigate(
                            TransferLimitsTemporaryLimitFragmentDirections.toOtherAuthMethodNeededBottomSheet(
                                OtherAuthMethodNeededDialogType.TEMPORARY
                            )
                        )
                        model.clearDiscreteState()
                    }

                    is TransferLimitsDiscreteState.LimitUpdated -> {
                        // Only a Limit.Temporary carries a date. Any other limit type gives an
                        // empty string, which is then passed on to formatDate for tracking.
                        val newLimitDate =
                            (discreteState.newLimit as? Limit.Temporary)?.date.orEmpty()

                        // Both dialog buttons end the flow: feedback closes it directly, and OK
                        // goes through handleFlowCompleted.
                        val confirmationDialog = createConfirmationDialog(
                            newLimit = discreteState.newLimit,
                            shouldLeaveFeedback = discreteState.collectFeedback,
                            onFeedbackButtonClick = { closeFlow() },
                            onOkButtonClick = ::handleFlowCompleted
                        )

                        confirmationDialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")

                        // Cleared right after the dialog is shown, so a later emission or
                        // re-collection does not show a second dialog or track completion twice.
                        model.clearDiscreteState()

                        // This flag picks between the newer flow tracker and the older Analytics
                        // calls. The same check decides tracking for LimitDeleted and
                        // TrackInitialFlowStep.
                        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                            TransferLimitsFlowTrackerV3.trackLimitChangeComplete(
                                analyticsSource = args.analyticsSource.analyticsName,
                                oldLimit = model.uiState.value.currentTemporaryLimit?.amount?.toString(),
                                newLimit = discreteState.newLimit.amount.toString(),
                                limitEndDate = TransferLimitsDateUtil.formatDate(newLimitDate).toString(),
                                customerId = analyticsLoginMethod(),
                                isItRemove = false,
                            )
                        } else {
                            Analytics.trackState(
                                "customer-profile/security/change-limit-temporary/complete-confirmation",
                                TransferLimitsAnalyticsStep.TemporaryLimitComplete(
                                    customerId = analyticsLoginMethod(),
                                    source = args.analyticsSource,
                                    initialAmount = model.uiState.value.currentTemporaryLimit?.amount?.toString(),
                                    newAmount = discreteState.newLimit.amount.toString(),
                                    newEndDate = TransferLimitsDateUtil.formatDate(newLimitDate).toString(),
                                    remove = false
                                ).event
                            )
                        }
                    }

                    is TransferLimitsDiscreteState.SignLimitChange -> {
                        // The new amount is formatted into the message that the time-delay
                        // confirmation shows during signing.
                        val confirmationMessage = getString(
                            R.string.transfer_limits_time_delay_temporary_confirmation_message,
                            discreteState.newLimit.amount.formatAmount()
                        )
                        // Confirmation args are built when either flag is on, but only the first
                        // flag sets isAndromeda. For example, with only the second flag on, args
                        // are passed and isAndromeda is false. With both flags off, args are null.
                        val dsecSigningEnabled = featureFlagStore.isEnabled("dsec_signing_temp_limit_v2")
                        val allSigningEnabled = featureFlagStore.isEnabled("sb-1229_all_signing_v2")
                        val signingArgs = if (dsecSigningEnabled || allSigningEnabled) {
                            SigningTimeDelayConfirmationArgs(
                                confirmationMessage,
                                getString(R.string.transfer_limits_confirmation_dialog_temporary_feedback_text)
                            )
                        } else null
                        // The signing screen is started through activityResultLauncher, so its OK
                        // result comes back as model.confirmLimit().
                        launchSigning(
                            signingId = discreteState.signingId,
                            signingResultLauncher = activityResultLauncher,
                            timeDelayConfirmationArgs = signingArgs,
                            isAndromeda = dsecSigningEnabled
                        )
                        // Cleared after launching so the same signingId is not sent to signing
                        // again on the next emission.
                        model.clearDiscreteState()
                    }

                    is TransferLimitsDiscreteState.LimitDeleted -> {
                        // Values are read before tracking, because the flow is closed at the end
                        // of this branch.
                        val loginMethod = analyticsLoginMethod()
                        val flowSource = args.analyticsSource
                        val selectedAmount = model.uiState.value.selectedTemporaryLimitAmount.toString()

                        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                            // Event data holds the remove action, the entry point name, the
                            // selected amount as text and step 1.
                            val builder = AdobeData().also { data ->
                                data.put(actionKey, AdobeValue("remove-limit"))
                                data.put(analyticsNameKey, AdobeValue(flowSource.analyticsName))
                                data.put(changeLimitKeyHolder.value, AdobeValue(selectedAmount))
                                data.put(stepKey, AdobeValue(1))
                            }
                            // The flow id joins the service flow type, the other-services category
                            // and the change-limit-temporary name with colons.
                            AdobePage("security/change-limit-temporary/start-change-limit").apply {
                                addFlow(
                                    AdobeFlow(
                                        "${AdobeFlow.FlowType.SERVICE.value}:${AdobeFlow.CategoryType.OTHER_SERVICES.value}:change-limit-temporary"
                                    ),
                                    AdobeStep.Start("b")
                                )
                                // The event takes its page name from the page built above, merges
                                // in the data map and is sent through the tracker.
                                AdobeEvent("event remove limit").also {
                                    it.pageName = name
                                    it.data.putAll(builder)
                                    AdobeTracker.track(it)
                                }
                            }

                        } else {
                            // The older path sends the same remove event as an action with a start
                            // step and the product built from the login method.
                            Analytics.trackAction(
                                "event remove limit",
                                "customer-profile/security/change-limit-temporary/start-change-limit",
                                TransferLimitsAnalyticsData(
                                    Step.STARTB,
                                    "remove-limit",
                                    "change-limit-temporary",
                                    analyticsProduct(loginMethod, "change-limit-temporary", false),
                                    flowSource
                                )
                            )
                        }

                        // A deleted limit leaves the screen at once, either finishing the
                        // standalone activity or going back to the landing fragment.
                        closeFlow()
                    }

                    is TransferLimitsDiscreteState.TrackInitialFlowStep -> {
                        if (featureFlagStore.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                            val flowType = TransferLimitsFlowTrackerV3.FlowType.TEMPORARY_LIMIT
                            // Tracks the start page of the flow with the current limit amount, or
                            // a fixed fallback when there is no amount.
                            AdobePage(
                                name = "security/change-limit-temporary/start-change-limit",
                                data = AdobeStep.Start()
                                    .withFlow(
                                        TransferLimitsAdobeFlowBuilder.build(
                                            flowId = TransferLimitsFlowTrackerV3.flowId(flowType),
                                            entryPoint = args.analyticsSource.analyticsName,
                                            selectedLimitAmount = discreteState.amount?.toString()
                                                ?: "a",
                                            flowStep = TransferLimitsFlowTrackerV3.StepDescription.START,
                                            flowType = flowType
                                        )
                                    ),
                            ).also { AdobeTracker.trackPage(it) }
                        } else {
                            Analytics.trackState(
                                "customer-profile/security/change-limit-temporary/start-change-limit",
                                TransferLimitsAnalyticsStep.TemporaryLimitStart(
                                    customerId = analyticsLoginMethod(),
                                    source = args.analyticsSource,
                                    initialAmount = discreteState.amount
                                ).event
                            )
                        }
                        // The start is tracked once; the page then shows as loaded.
                        model.clearDiscreteState()
                    }

                    // These states need no side effect. Their visuals come from the passes before
                    // and after this when.
                    TransferLimitsDiscreteState.InitialLoading,
                    TransferLimitsDiscreteState.PartialLoading,
                    TransferLimitsDiscreteState.Success,
                    TransferLimitsDiscreteState.LimitUpdatedAfterTimeDelay -> {
                    }
                }.let { }

                // While InitialLoading is active, only the circular progress shows and the content
                // is hidden. The error banner is visible only in GeneralError.
                binding?.apply {
                    content.root.isVisible =
                        uiState.discreteState !is TransferLimitsDiscreteState.InitialLoading
                    progressBarCircular.isVisible =
                        uiState.discreteState is TransferLimitsDiscreteState.InitialLoading
                    // This is the outer toolbar's indicator, driven by the same partial-loading
                    // check as the one in the content layout.
                    toolbarWithLoadingIndicator.loadingIndicator.isVisible =
                        uiState.discreteState.isPartialLoading()
                    content.errorBanner.isVisible =
                        uiState.discreteState is TransferLimitsDiscreteState.GeneralError
                }
            }
        }
    }

    private fun setupContentBinding(contentBinding: LayoutTemporaryLimitContentBinding) {
        contentBinding.apply {
            root.applyWindowInsets()
            // The end icon and the text both open the same amount dialog, so a tap anywhere on the
            // picker works.
            amountPicker.inputLayout.setEndIconOnClickListener {
                showMoreAmountsDialog()
            }
            amountPicker.textView.setOnClickListener {
                showMoreAmountsDialog()
            }
            helpLink.setOakLinkClickListener {
                navigate(
                    TransferLimitsTemporaryLimitFragmentDirections.toTemporaryLimitHelpBottomSheet()
                )
            }
            // Saving only triggers the view model. The outcome comes back as a discrete state in
            // the collected UI state.
            saveButton.button.setOnClickListener {
                model.saveLimit()
            }
            datePicker.editText?.setOnClickListener {
                showDatePickerDialog()
            }
            removeButton.setOnClickListener {
                // The deletion confirmation sheet is not in the build.
                navigateSafely(
                    TransferLimitsTemporaryLimitFragmentDirections.toDeletionConfirmationBottomSheet()
                )
            }
        }
    }

    /**
     * In standalone mode, up navigates within the nav graph, but system back finishes the whole
     * activity. When embedded, the navigation icon closes the flow instead.
     */
    private fun setupFlowBinding(flowBinding: FragmentTransferLimitsTemporaryLimitBinding) {
        flowBinding.toolbarWithLoadingIndicator.toolbar.apply {
            if (args.launchAsStandalone) {
                setupToolbar(
                    title = OakText(R.string.transfer_limits_temporary_limit_toolbar_title),
                    onNavigationClick = { findNavController().navigateUp() }
                )

                activity?.let { activity ->
                    activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                        activity.finish()
                    }
                }
            } else {
                setupToolbar(
                    title = OakText(R.string.transfer_limits_temporary_limit_toolbar_title),
                    onNavigationClick = ::closeFlow
                )
            }
        }
    }

    /**
     * The sheet opens on the selected date parsed in the ShortDate format. A date that does not
     * parse falls back to the current date.
     */
    private fun showDatePickerDialog() {
        navigate(
            TransferLimitsTemporaryLimitFragmentDirections.toTemporaryLimitDatePickerBottomSheet(
                model.uiState.value.selectedTemporaryLimitDate.toDateOrNull(null, DateTimeUtil.ShortDate) ?: Date()
            )
        )
    }

    /**
     * Ignores taps unless isSuccess() holds for the current state, so the dialog does not open
     * with amounts that are still loading or in error.
     */
    private fun showMoreAmountsDialog() {
        if (!model.uiState.value.discreteState.isSuccess()) {
            return
        }

        navigate(
            TransferLimitsTemporaryLimitFragmentDirections.toMoreAmountsDialog(
                MoreAmountsDialogArgs(
                    availableAmounts = model.uiState.value.availableAmounts,
                    type = MoreAmountsDialogType.TEMPORARY,
                    selectedAmount = model.uiState.value.selectedTemporaryLimitAmount
                )
            )
        )
    }

    private fun setupFragmentResultListeners() {
        // The amount comes back as an Int under the same key used as the request key.
        // Bundle.getInt returns 0 if the key is missing.
        setFragmentResultListener(REQUEST_KEY_SELECTED_AMOUNT) { requestKey, bundle ->
            when (requestKey) {
                REQUEST_KEY_SELECTED_AMOUNT -> {
                    val amount = bundle.getInt(REQUEST_KEY_SELECTED_AMOUNT)
                    model.selectAmount(amount)
                }
            }
        }
        // The picked date is turned back into a ShortDate string, the same format
        // showDatePickerDialog parses, so the text round-trips between the sheet and the view
        // model.
        setFragmentResultListener("javaClass") { requestKey, bundle ->
            when (requestKey) {
                "javaClass" -> {
                    val date = bundle.getSerializable(DatePickerBottomSheetFragment.EXTRA_DATE) as Date
                    model.selectDate(DateTimeUtil.formatDate(DateTimeUtil.ShortDate, date))
                }
            }
        }
    }

    /**
     * In standalone mode, RESULT_OK is set and the activity finished only when the host is a
     * TransferLimitsAdministrationActivity. Otherwise nothing happens. Embedded, the flow
     * navigates to the landing fragment.
     */
    private fun closeFlow() {
        if (args.launchAsStandalone) {
            activity?.let { activity ->
                (activity as? TransferLimitsAdministrationActivity)?.let {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        } else {
            navigate(ActionOnlyNavDirections(R.id.toTransferLimitsLandingFragment))
        }
    }

    /**
     * Called from the confirmation dialog's OK button. It ends the flow exactly like closeFlow.
     */
    private fun handleFlowCompleted() {
        closeFlow()
    }

    /**
     * Called when the feedback activity returns. It also just ends the flow.
     */
    private fun handleCustomerHasLeftFeedback() {
        closeFlow()
    }

    companion object {
        /**
         * Shared by the fragment result listener registration and the bundle lookup, so the sender
         * must use this same string for both.
         */
        private const val REQUEST_KEY_SELECTED_AMOUNT =
            "TransferLimitsSelectedAmountRequestKey"
    }

    override fun onRetry() {
        // Leave the error state before the failed operation is repeated.
        model.mutableUiState.update {
            // Switching to Success hides the error state before the retried call runs, so the view
            // model can move on to loading or another state.
            it.copy(discreteState = TransferLimitsDiscreteState.Success)
        }
        // The retried call is chosen by retryOperation on the view model. DEFAULT reloads the
        // limit, and the others repeat delete, save or confirm.
        when (model.retryOperation) {
            TemporaryLimitNetworkErrorRetryOperation.DEFAULT -> model.reloadTemporaryLimit(false)
            TemporaryLimitNetworkErrorRetryOperation.DELETE_LIMIT -> model.deleteLimit()
            TemporaryLimitNetworkErrorRetryOperation.SAVE_LIMIT -> model.saveLimit()
            TemporaryLimitNetworkErrorRetryOperation.CONFIRM_LIMIT -> model.confirmLimit()
        }
    }
}
