/*
 * Turns each one-shot landing UI state into a single side effect: a loading change, a dialog,
 * analytics plus an alert, or navigation. Every state except Loading is then reset to Default and
 * the loading indicator is hidden. The reset happens after the side effect and goes through
 * compareAndSet, so a newer state set meanwhile by the view model stays current.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.settings.bankid.analytics.AnalyticsPageNames
import se.belleto.calritix.settings.bankid.common.navigateToOtherLoginMethod
import se.belleto.calritix.settings.bankid.common.openOverviewAndBlockWebPage
import se.belleto.calritix.settings.bankid.order.fragment.AndromedaOrderBankIdLandingFragment.Companion.setLoading
import se.belleto.calritix.settings.bankid.order.model.OrderBankIdLandingUiState
import se.belleto.calritix.ui.utils.OakText

internal class ObserveUiStateCollector(
	private val fragment : AndromedaOrderBankIdLandingFragment
) : FlowCollector<OrderBankIdLandingUiState> {
	override suspend fun emit(value : OrderBankIdLandingUiState) {
		val uiData = value
		val fragment = fragment

		when (uiData) {
			is OrderBankIdLandingUiState.Default -> {}

			is OrderBankIdLandingUiState.Loading -> {
				// Only switches loading on. The second `when` switches it off once a later,
				// non-Loading state is handled.
				fragment.setLoading(isLoading = true)
			}

			is OrderBankIdLandingUiState.NetworkError -> {
				// Retry in this dialog reaches viewModel.onRetry through the fragment's onRetry.
				fragment.showNetworkErrorDialog(fragment.parentFragmentManager, fragment)
			}

			is OrderBankIdLandingUiState.Error -> {
				// Wraps the error type and message into the error screen's navigation data.
				fragment.navigateTo(
					directions = AndromedaOrderBankIdLandingFragmentDirections.ToAndromedaOrderBankIdErrorFragment(
						AndromedaOrderBankIdErrorFragment2Data(
							errorType = uiData.type,
							message = uiData.message
						)
					)
				)
			}

			is OrderBankIdLandingUiState.OtherLoginMethodNeeded -> {
				fragment.navigateToOtherLoginMethod()
			}

			is OrderBankIdLandingUiState.TooManyBankIdsError -> {
				// The feature flag picks exactly one tracking path: a V2 page view with error
				// fields, or a V1 event with the same text.
				if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
					// V2
					val adobeData = AdobeData()
					adobeData.put(
						AdobeKey("app.error.message"),
						AdobeValue("User can't order because they have the maximum number of Mobile BankIDs")
					)
					adobeData.put(AdobeKey("app.error"), AdobeValue(true))
					AdobeTracker.trackPage(AdobePage(name = AnalyticsPageNames.orderBankIdLanding, data = adobeData))
				} else {
					// V1
					Analytics.track(
						"User can't order because they have the maximum number of Mobile BankIDs",
						null
					)
				}

				// The request key matches the listener in the fragment, which finishes the
				// activity. The message text comes from the state.
				AlertDialogFragment.newInstance(
					title = OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_title),
					message = OakText(uiData.message),
					positiveButtonText = OakText(R.string.new_bankid_agreement_landing_too_many_bank_id_alert_positive_button),
					negativeButtonText = OakText(R.string.generic_cancel),
					requestKey = "dialogTooManyBankIDs"
				).also {
					// Blocks dismissal by back press or outside touch, so the dialog closes only
					// through its buttons.
					it.setCancelable(false)
				}.show(
					fragment.parentFragmentManager,
					"javaClass"
				)

			}

			is OrderBankIdLandingUiState.OpenOverviewAndBlockWebPage -> {
				fragment.openOverviewAndBlockWebPage(uiData.url)
			}

			is OrderBankIdLandingUiState.Success -> {
				// Opens the terms screen and carries the device choice from the Success state.
				fragment.navigateTo(
					directions = AndromedaOrderBankIdLandingFragmentDirections.ToAndromedaOrderBankIdTermsFragment(
						isOrderToSameDevice = uiData.orderToSameDevice
					)
				)
			}
		}

		// Default also falls into `else`. Example: Success navigates, then compareAndSet(Success,
		// Default) succeeds only if uiState still holds that Success. If the view model has
		// already moved on, the newer state is kept, but setLoading(false) still runs.
		when (uiData) {
			is OrderBankIdLandingUiState.Loading -> {
				// no-op
			}
			else -> {
				// Resets only if the handled state is still current, so a concurrent update
				// is not overwritten.
				fragment.viewModel.uiState.compareAndSet(uiData, OrderBankIdLandingUiState.Default)
				fragment.setLoading(isLoading = false)
			}
		}
	}
}
