/*
 * Dispatches click handlers for several transfer-limit screens through one function object, where
 * the index selects both the branch and the fragment type the owner is cast to. Each branch sends
 * an analytics click where it has one, then opens a browser, shows a dialog, starts an activity,
 * navigates, updates view-model state or dismisses the sheet. The caller must pair index and owner
 * correctly. A mismatch fails with ClassCastException at click time, and any index outside 0 to 6
 * falls through to the temporary-limit fragment branch.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.update
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.swish.SwishNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsClick
import se.belleto.calritix.feature.transferlimitsadministration.analytics.TransferLimitsClickTracking
import se.belleto.calritix.feature.transferlimitsadministration.common.openCustomerSupport
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.IncreaseMoreBottomSheetLaunchingPlace
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.utils.OakText

internal class ClickAction(val owner: Fragment, val index: Int) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> (owner as AboutCallStatusBottomSheet).run {
                // If the fragment is detached, activity is null and the click is dropped without
                // opening the browser.
                val hostActivity = activity ?: return
                WebBrowserUtil.openWebBrowser(
                    getString(R.string.transfer_limits_fraud_bottom_sheet_read_more_about_fraud_url),
                    hostActivity,
                    "",
                    null,
                    false
                )
            }

            1 -> (owner as IdentificationEnrolledOtherDevicesDeletion).run {
                val fragment = AlertDialogFragment.newInstance(
                    OakText(R.string.identification_biometric_enrollment_deactivate_alert_title),
                    OakText(R.string.identification_biometric_enrollment_deactivate_alert_subtitle_other_device),
                    OakText(R.string.identification_biometric_enrollment_deactivate_alert_deactivate_button),
                    OakText(R.string.generic_cancel),
                    "deActivateOtherDeviceBiometricIdDialogId"
                )
                // Because the alert is not cancelable, back or an outside tap cannot close it;
                // only its two buttons can.
                fragment.isCancelable = false
                fragment.show(parentFragmentManager, "javaClass")
            }

            2 -> (owner as IncreaseMoreBottomSheetFragment).run {
                // The sheet's launchedFrom argument picks which analytics event is sent:
                // LANDING_PAGE tracks the landing-page link, and any other place tracks the
                // daily-limit link. Customer support opens in both cases.
                if (navArgs<IncreaseMoreBottomSheetFragmentArgs>().value.launchedFrom == IncreaseMoreBottomSheetLaunchingPlace.LANDING_PAGE) {
                    TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageSetHigherAmountBottomSheetCallSupportLink)
                } else {
                    TransferLimitsClickTracking.track(TransferLimitsClick.DailyLimitSetHigherAmountBottomSheetCallSupportLink)
                }
                openCustomerSupport()
            }

            3 -> (owner as TransferLimitsFraudWarningSignsBottomSheet).run {
                TransferLimitsClickTracking.track(TransferLimitsClick.LandingPageReadMoreAboutFraudLink)
                // Tracking runs before the activity check, so the click is counted even when a
                // detached fragment skips the browser.
                val hostActivity = activity ?: return
                WebBrowserUtil.openWebBrowser(
                    getString(R.string.transfer_limits_fraud_bottom_sheet_read_more_about_fraud_url),
                    hostActivity,
                    "",
                    null,
                    false
                )
            }

            4 -> (owner as TransferLimitsHelpBottomSheet).run {
                TransferLimitsClickTracking.track(TransferLimitsClick.HelpBottomSheetSwishLink)
                val context = context ?: return
                startActivity(SwishNavigation.createIntent(context))
            }

            // Clearing isDialogShown in the view model's state marks the dialog as no longer
            // shown; update applies the copy atomically on the state flow.
            5 -> (owner as TransferLimitsLandingOverviewFragment).viewModel.uiState.update {
                it.copy(isDialogShown = false)
            }

            6 -> (owner as TransferLimitsOtherAuthMethodNeededBottomSheet).run {
                dismiss()
            }

            else -> (owner as TransferLimitsTemporaryLimitFragment).run {
                TransferLimitsClickTracking.track(TransferLimitsClick.TemporaryLimitHelpLink)
                navigate(ActionOnlyNavDirections(R.id.toHelpBottomSheet))
            }
        }
    }
}
