/*
 * Shows the screen for ending the yes-to-all e-invoice service, forwarding the toolbar close, the
 * end-service button, the alert confirmation and the network-error retry to the view model as
 * actions. It reacts to two flows from the view model: one-off effects that navigate or open
 * dialogs, and state that drives the error banner and the loading indicator. Ending the service
 * takes two steps: the end-service tap leads to an alert, and that alert's result comes back under
 * DIALOG_END_SERVICE_REQUEST_KEY as a confirmation action. The view binding exists only from
 * onViewCreated to onDestroyView, so every later use of it is null-safe.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setUpToolbar
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceIssuerYestoallOffboardingBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.setRefreshResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OffBoardingAction
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OffBoardingEffect
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OffBoardingState
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.YesToAllEInvoicesOffboardingViewModel
import se.belleto.calritix.feature.paymenttransfer.extensions.showAlertDialog
import se.belleto.calritix.lib.accessibility.extensions.focusForAccessibility
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class YesToAllEInvoicesOffboardingFragment : Fragment(R.layout.fragment_e_invoice_issuer_yestoall_offboarding),
    NetworkErrorDialogHost {

    private val viewModel: YesToAllEInvoicesOffboardingViewModel by viewModels()
    /**
     * Set in onViewCreated and cleared in onDestroyView; the collectors read it with safe calls,
     * so a late emission after the view is gone does nothing.
     */
    private var binding: FragmentEInvoiceIssuerYestoallOffboardingBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while
        // it stays on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentEInvoiceIssuerYestoallOffboardingBinding
            .bind(view)
            .apply {
                toolbar.setUpToolbar(
                    titleText = OakText(R.string.ptr_yta_offboarding_page_title),
                    onClose = {
                        viewModel.handleAction(OffBoardingAction.NavigateBack)
                    }
                )
            }
            .also { binding = it }

        // Makes the toolbar a focus target and moves accessibility focus there when the screen
        // opens.
        viewBinding.toolbar.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        viewBinding.toolbar.focusForAccessibility()

        // Both collections run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and restarted with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effectStateFlows.collect(EffectCollector())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.offboardingStateFlows.collect(OffboardingStateCollector())
        }
        // The alert is shown on parentFragmentManager, which is also the manager this listener
        // uses, so its result under this key arrives here; the bundle is ignored and any result
        // counts as confirmation.
        setFragmentResultListener(DIALOG_END_SERVICE_REQUEST_KEY) { _, _ ->
            viewModel.handleAction(OffBoardingAction.OnEndServiceConfirmed)
        }

        binding?.endServiceButton?.setOnClickListener {
            viewModel.handleAction(OffBoardingAction.OnEndServiceTapped)
        }
    }

    /**
     * Called by the network error dialog shown in the NetworkError effect, because this fragment
     * is passed to it as the host.
     */
    override fun onNetworkErrorDialogRetry() {
        viewModel.handleAction(OffBoardingAction.RetryAPI)
    }

    /**
     * Inner so it can reach this fragment's nav controller, fragment managers and dialog helpers.
     */
    private inner class EffectCollector : FlowCollector<OffBoardingEffect> {
        @Suppress("CyclomaticComplexMethod")
        override suspend fun emit(value: OffBoardingEffect) {
            when (value) {
                OffBoardingEffect.NavigateBack -> {
                    findNavController().navigateUp()
                }
                OffBoardingEffect.NavigateToConfirmation -> {
                    // The feature flag selects exactly one tracker, so the confirmation page is
                    // recorded once either way.
                    if (AnalyticsV2FeatureFlag.isEnabled()) {
                        PaymentTransferAdobeTrackerV2.trackPage(
                            AnalyticsPageName.YES_TO_ALL_DEACTIVATE_CONFIRMATION.pageName
                        )
                    } else {
                        Analytics.trackPageView(
                            pageName = AnalyticsPageName.YES_TO_ALL_DEACTIVATE_CONFIRMATION.pageName
                        )
                    }
                    // The refresh result is set before popping, so the screen underneath can
                    // reload the service status when it returns.
                    setRefreshResult(REFRESH_STATUS_KEY)
                    findNavController().popBackStack()

                    // Shown on parentFragmentManager, not childFragmentManager, so the dialog
                    // still has a host after this fragment has been popped.
                    OakConfirmationDialog.newInstanceWithDefaults(
                        OakText(R.string.ptr_yta_end_service_confirmation_title),
                        OakText(R.string.ptr_yta_end_service_confirmation_message),
                        OakText(""),
                        OakText(""),
                        OakText(
                            R.string.generic_done
                        )
                    ).apply {
                        // Not cancelable, so the only way to close the dialog is its done button,
                        // whose listener dismisses it.
                        isCancelable = false
                        confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, TAG_CONFIRMATION_FRAGMENT)
                }
                OffBoardingEffect.ShowEndServiceAlert -> {
                    showAlertDialog(
                        requestKey = DIALOG_END_SERVICE_REQUEST_KEY,
                        alertTitle = R.string.ptr_yta_end_service_alert_title,
                        alertMessage = R.string.ptr_yta_end_service_alert_message,
                        positiveText = R.string.ptr_yta_end_service_alert_positive_button,
                        fragmentManager = parentFragmentManager
                    )
                }
                OffBoardingEffect.NetworkError -> {
                    showNetworkErrorDialog(childFragmentManager, this@YesToAllEInvoicesOffboardingFragment)
                }
            }
        }
    }

    private inner class OffboardingStateCollector : FlowCollector<OffBoardingState> {
        override suspend fun emit(value: OffBoardingState) {
            // The banner is bound from every emitted state, so a banner model that changes or
            // clears in a later state replaces the previous one.
            value.errorBannerModel.let {
                binding?.errorBanner?.bindActiveGone(it)
            }
            renderLoading(value.isLoading)
        }

        /**
         * Loading and content are mutually exclusive: true shows the indicator and hides the
         * scroll view, and false does the reverse.
         */
        private fun renderLoading(result: Boolean) {
            binding?.loadingIndicator?.isVisible = result
            binding?.scrollView?.isGone = result
        }
    }

    companion object {
        /**
         * The same key is passed to showAlertDialog and to setFragmentResultListener; if the two
         * differ, confirming the alert never reaches the view model.
         */
        const val DIALOG_END_SERVICE_REQUEST_KEY = "dialogEndServiceAlert"
        private const val TAG_CONFIRMATION_FRAGMENT = "OAK_CONFIRMATION_DIALOG"
        private const val REFRESH_STATUS_KEY = "refreshYTAStatus"
    }
}
