/*
 * Carries out the one-off effects the view model emits, one branch per effect, such as launching
 * signing, showing dialogs and sheets, navigating and opening documents. Results come back to the
 * view model along two paths. Signing returns through the fragment's signingLauncher callback. The
 * move-service and external-document dialogs answer through fragment result listeners that the
 * fragment registers in onViewCreated under the same DIALOG_* keys used here. Page-view analytics
 * are sent for the signing and confirmation steps, and a feature flag picks which tracker receives
 * them.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningInitiationArgs
import se.belleto.calritix.core.navigation.signing.SigningNavigation
import se.belleto.calritix.core.navigation.signing.SigningUiArgs
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.paymenttransfer.analytics.AnalyticsPageName
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.AnalyticsV2FeatureFlag
import se.belleto.calritix.feature.paymenttransfer.analytics.v2.PaymentTransferAdobeTrackerV2
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.GdprInfoBottomSheetFragment
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.setRefreshResult
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.YesToAllEInvoicesOnboardingFragment.Companion.DIALOG_EXTERNAL_APP_NAVIGATION
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.YesToAllEInvoicesOnboardingFragment.Companion.DIALOG_MOVE_YTA_SERVICE
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.YesToAllEInvoicesOnboardingFragment.Companion.REFRESH_YTA_STATUS
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.usecase.SubscriptionStatus
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.OnBoardingEffect
import se.belleto.calritix.feature.paymenttransfer.extensions.showAlertDialog
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

class OnboardingEffectCollector(private val fragment: YesToAllEInvoicesOnboardingFragment) : FlowCollector<OnBoardingEffect> {
    override suspend fun emit(value: OnBoardingEffect) {
        when (value) {
            is OnBoardingEffect.OpenSigningWidget -> {
                // Exactly one tracker gets the page view: the V2 tracker when the flag is on,
                // otherwise the older Analytics call.
                if (AnalyticsV2FeatureFlag.isEnabled()) {
                    PaymentTransferAdobeTrackerV2.sendPageView(AnalyticsPageName.YES_TO_ALL_ACTIVATE_SIGN.pageName)
                } else {
                    Analytics.trackPageView(AnalyticsPageName.YES_TO_ALL_ACTIVATE_SIGN.pageName)
                }

                // The effect's url is passed as the signing order reference.
                val args = SigningInitiationArgs.AndromedaArgs(
                    orderReference = value.url,
                    isMigration = false
                )

                val uiArgs = SigningUiArgs(
                    headerTitle = fragment.getString(R.string.ptr_einvoice_redesign_yta_start_signing_widget_header)
                )

                val intent = SigningNavigation.createIntent(
                    context = fragment.requireActivity(),
                    initiationArgs = args,
                    uiArgs = uiArgs
                )
                // The result arrives in the fragment's registerForActivityResult callback, which
                // turns it into SigningFinished.
                fragment.signingLauncher.launch(intent)
            }

            OnBoardingEffect.OpenGdprHelp -> {
                val childFragmentManager = fragment.childFragmentManager
                val gdprBottomSheetFragment = GdprInfoBottomSheetFragment()
                gdprBottomSheetFragment.setBehaviorState(3, false)
                // Shown on childFragmentManager, so the sheet belongs to this fragment.
                gdprBottomSheetFragment.show(
                    childFragmentManager,
                    "GdprInfoBottomSheetFragment"
                )
            }

            OnBoardingEffect.NavigateToConfirmation -> {
                if (AnalyticsV2FeatureFlag.isEnabled()) {
                    PaymentTransferAdobeTrackerV2.sendPageView(AnalyticsPageName.YES_TO_ALL_ACTIVATE_CONFIRMATION.pageName)
                } else {
                    Analytics.trackPageView(AnalyticsPageName.YES_TO_ALL_ACTIVATE_CONFIRMATION.pageName)
                }

                // The REFRESH_YTA_STATUS refresh result is set before the screen is popped, while
                // the fragment is still on the back stack.
                fragment.setRefreshResult(REFRESH_YTA_STATUS)

                fragment.findNavController().popBackStack()
                // Read after popBackStack through the fragment object, which still holds its view
                // model. Selects the other-bank header and message texts.
                val isOtherBank = fragment.viewModel.subscriptionTitle == SubscriptionStatus.YES_TO_ALL_OTHER_BANK.title

                OakConfirmationDialog.newInstanceWithDefaults(
                    OakText(
                        if (isOtherBank) {
                            R.string.ptr_einvoice_redesign_yta_start_confirmation_header_other_bank
                        } else {
                            R.string.ptr_einvoice_redesign_yta_start_confirmation_header
                        }
                    ),
                    OakText(
                        if (isOtherBank) {
                            R.string.ptr_einvoice_redesign_yta_start_confirmation_message_other_bank
                        } else {
                            R.string.ptr_einvoice_redesign_yta_start_confirmation_message
                        }
                    ),
                    OakText(""),
                    OakText(""),
                    OakText(R.string.generic_done)
                ).apply {
                    // The dialog cannot be cancelled, so the done button, whose listener dismisses
                    // it, is the only way to close it. It goes to parentFragmentManager, not to
                    // this fragment's child manager, which is torn down with the popped fragment.
                    setCancelable(false)
                    confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { dismiss() }
                    show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                }
            }

            // The dialog's retry and cancel buttons come back through the fragment's
            // onNetworkErrorDialogRetry and onNetworkErrorDialogCancel.
            OnBoardingEffect.NetworkError ->
                fragment.showNetworkErrorDialog(fragment.childFragmentManager, fragment)

            is OnBoardingEffect.ShowExternalDocumentAlert -> {
                val parentFragmentManager = fragment.parentFragmentManager
                // The url travels in the result bundle under "bundledDocumentUrl", and the
                // fragment's DIALOG_EXTERNAL_APP_NAVIGATION listener reads it back under the same
                // key. Both sides must change together.
                AlertDialogFragment.newInstance(
                    OakText(R.string.open_document_external_dialog_title),
                    OakText(R.string.open_document_external_dialog_message),
                    OakText(R.string.generic_continue),
                    OakText(R.string.generic_cancel),
                    DIALOG_EXTERNAL_APP_NAVIGATION,
                    bundleOf("bundledDocumentUrl" to value.url)
                ).show(parentFragmentManager, "javaClass")
            }

            // Leaves without setting the refresh result, unlike the confirmation branch.
            OnBoardingEffect.NavigateBack -> fragment.findNavController().navigateUp()

            OnBoardingEffect.ShowMoveConfirmationAlert -> {
                // The answer comes back under DIALOG_MOVE_YTA_SERVICE, and the fragment's listener
                // for that key dispatches StartService.
                showAlertDialog(
                    requestKey = DIALOG_MOVE_YTA_SERVICE,
                    alertTitle = R.string.ptr_einvoice_redesign_yta_move_service_alert_title,
                    alertMessage = R.string.ptr_einvoice_redesign_yta_move_service_alert_message,
                    positiveText = R.string.ptr_yta_move_service_alert_positive_button,
                    fragmentManager = fragment.parentFragmentManager
                )
            }

            is OnBoardingEffect.OpenExternalDocument -> {
                // Opens the url straight away, without the confirmation alert used by
                // ShowExternalDocumentAlert.
                fragment.openExternalUrl(fragment, value.url)
            }
        }
    }
}
