/*
 * Builds the landing page of the BankID re-onboarding ID-control flow and wires its toolbar, link,
 * order button and error list to ReOnboardIdControlLandingPageViewModel. The view model reports
 * state through loading, errorMessage and routeEvent LiveData, and the fragment reacts by showing
 * the error list or navigating. The isLogout navigation argument decides whether leaving the page
 * logs the user out or just goes up. On first creation only, the fragment records a start-page
 * analytics event through Adobe or the older Analytics API, chosen by a feature flag.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.actionKey
import se.belleto.calritix.analytics.adobe.container.resultKey
import se.belleto.calritix.analytics.adobe.container.startKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.AppLogoutHelper
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupBackNavigation
import se.belleto.calritix.core.ui.extensions.setupCloseNavigation
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.OrderBankIdAnalyticsData
import se.belleto.calritix.settings.bankid.common.setCloseOrBackHandler
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardIdControlLandingPageViewModel
import se.belleto.calritix.settings.databinding.FragmentReOnboardIdControlLandingPageBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class ReOnboardIdControlLandingPageFragment : Fragment(R.layout.fragment_re_onboard_id_control_landing_page),
	ManagedFragment {

	/**
	 * The view model comes from its shared Factory and is scoped to this fragment, so it survives
	 * configuration changes while the view is rebuilt.
	 */
	private val viewModel: ReOnboardIdControlLandingPageViewModel by viewModels { ReOnboardIdControlLandingPageViewModel.Factory }
	private val navArgs: ReOnboardIdControlLandingPageFragmentArgs by navArgs()

	/**
	 * Holds the view binding only between onViewCreated and onDestroyView, so callbacks that run
	 * after the view is gone find null instead of stale views.
	 */
	private var binding: FragmentReOnboardIdControlLandingPageBinding? = null

	override fun onViewCreated(view: View, savedState: Bundle?) {
		super.onViewCreated(view, savedState)

		val binding = FragmentReOnboardIdControlLandingPageBinding.bind(view)
		this.binding = binding

		val title = OakText(R.string.re_onboard_bankid_title)

		// With isLogout the toolbar shows a close action that logs out; otherwise it shows a back
		// action that pops this destination.
		if (navArgs.isLogout) {
			binding.toolbar.setupCloseNavigation(title) {
				AppLogoutHelper.logout()
			}
		} else {
			binding.toolbar.setupBackNavigation(title) {
				findNavController().navigateUp()
			}
		}

		binding.extendLink.setOakLinkClickListener {
			viewModel.onExtendIdClicked()
		}

		binding.orderButton.setButtonClickAction {
			viewModel.onOrderIdClicked()
		}

		// Hides the percentage text and then calls updateDisplay so the indicator redraws with the
		// new setting.
		binding.flowProgressIndicator.apply {
			showPercentage = false
			updateDisplay()
		}

		val errorAdapter = GroupAdapter<GroupieViewHolder>()

		setupErrorList(
			viewLifecycleOwner,
			errorAdapter,
			viewModel,
			parentFragmentManager,
		)
		binding.errorMessageRecyclerView.adapter = errorAdapter

		setCloseOrBackHandler(::onCloseOrBackPressed)
		viewModel.loading.observe(viewLifecycleOwner) { }
		// The error list is shown while errorMessage holds a value and hidden when it is null.
		viewModel.errorMessage.observe(viewLifecycleOwner) {
			this.binding?.errorMessageRecyclerView?.isVisible = it != null
		}
		// Each route event is a navigation action produced by the view model, for example one of
		// the directions built in ReOnboardIdControlLandingPageFragmentDirections.
		viewModel.routeEvent.observe(viewLifecycleOwner) { action ->
			findNavController().navigate(action)
		}

		// savedState is null only on a fresh creation, so the start event is not tracked again
		// after rotation or process restore.
		if (savedState == null) {
			// When the flag is on, the Adobe tracker receives the start step together with a flow
			// payload; otherwise the legacy state tracking sends the same page name.
			if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
				val flowData = AdobeData().apply {
					put(actionKey, AdobeValue("initiate-id-control"))
					put(startKey, AdobeValue(1))
					put(resultKey, AdobeValue(1))
				}
				AdobeTracker.trackPage(
					AdobePage(
						"login/order-mbid-id-control/start-initiate-id-control",
						AdobeStep.Start().withFlow(
							AdobeFlow(
								ReOnboardAnalyticsFlowTracking.flowName(),
								flowData,
							)
						),
					)
				)
			} else {
				Analytics.trackState(
					"login/order-mbid-id-control/start-initiate-id-control",
					OrderBankIdAnalyticsData(
						Step.START,
						"initiate-id-control",
						ReOnboardAnalyticsFlowTracking.compoundProduct,
						true,
					),
				)
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
	}

	override fun refresh() {
		viewModel.refresh()
	}

	/**
	 * Disables the order button while loading so a second order cannot be started before the first
	 * one finishes.
	 */
	override fun showLoading(on: Boolean) {
		binding?.apply {
			loadingIndicator.isVisible = on
			orderButton.isEnabled = !on
		}
	}

	/**
	 * Applies the same rule as the toolbar: in the logout case the user is logged out, otherwise
	 * the app navigates up.
	 */
	private fun onCloseOrBackPressed() {
		if (navArgs.isLogout) {
			AppLogoutHelper.logout()
		} else {
			findNavController().navigateUp()
		}
	}
}
