/*
 * Runs the landing screen for ordering a new Mobile BankID. It binds the views, passes switch and
 * button input to the view model, and collects two view model flows while the view exists.
 * PersistentUiDataCollector draws the page data, and ObserveUiStateCollector turns one-shot states
 * into navigation, dialogs and loading changes. Both collectors read the `binding` and `viewModel`
 * fields directly, so `binding` is set before either collection starts and is cleared in
 * onDestroyView. The `orderToSameDevice` navigation argument picks the toolbar icon and the
 * analytics referrer.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.ui.extensions.applyWindowInsetsPadding
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsLoginMethod
import se.belleto.calritix.settings.bankid.order.analytics.AnalyticsReferrer
import se.belleto.calritix.settings.bankid.order.analytics.OrderBankIdAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdLandingViewModel
import se.belleto.calritix.settings.databinding.FragmentAndromedaOrderBankidLandingBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

/**
 * Landing screen of the flow for ordering a new Mobile BankID.
 */
class AndromedaOrderBankIdLandingFragment : Fragment(R.layout.fragment_andromeda_order_bankid_landing), NetworkErrorDialogHost {

	/**
	 * Internal so that ObserveUiStateCollector can reset `uiState` after it handles a state.
	 */
	internal val viewModel : OrderBankIdLandingViewModel by viewModels { OrderBankIdLandingViewModel.Factory }
	private val navArgs : AndromedaOrderBankIdLandingFragmentArgs by navArgs()
	/**
	 * Stays true for the life of this fragment instance, so a recreated view does not report the
	 * flow start a second time.
	 */
	private var flowStartTracked = false

	/**
	 * Non-null only between onViewCreated and onDestroyView. Every user, including the collectors
	 * and setLoading, goes through null checks.
	 */
	internal var binding : FragmentAndromedaOrderBankidLandingBinding? = null

	override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// View bindings

		binding = FragmentAndromedaOrderBankidLandingBinding.bind(view)

		binding?.deviceSelectionItems?.sameDeviceButton?.setOnCheckedChangeListener { _, isChecked ->
			viewModel.onOrderToSameDeviceChanged(isChecked)
		}

		// The outcome arrives later through `observeUiState`: Loading first, then Success or one
		// of the error states.
		binding?.orderButton?.setButtonClickAction {
			createNewBankIdAgreement()
		}

		// UI configuration

		binding?.contentArea?.applyWindowInsetsPadding()

		// Used by both toolbar variants below.
		val pageTitle = OakText(R.string.new_bankid_title)

		binding?.toolbarWithLoadingIndicator?.toolbar?.let {


			// Same-device orders get a back arrow, and others get a close icon. Either one
			// finishes the whole activity instead of popping the back stack.
			if (navArgs.orderToSameDevice) {
				it.setToolbarBackNavigation(pageTitle) {
					requireActivity().finish()
				}
			} else {
				it.setToolbarCloseNavigation(pageTitle) {
					requireActivity().finish()
				}
			}
		}

		setFragmentResultListener("dialogOtherLoginMethodNeeded") { _, _ ->
		}

		// Uses the request key of the too-many-BankIDs alert that ObserveUiStateCollector shows.
		// Any result posted under this key ends the activity.
		setFragmentResultListener("dialogTooManyBankIDs") { _, _ ->
			requireActivity().finish()
		}

		// Data collection

		viewLifecycleOwner.lifecycleScope.launch {
			// Runs in the view lifecycle scope, so collection stops when the view is destroyed.
			viewModel.observePersistentUiData.collect(PersistentUiDataCollector(this@AndromedaOrderBankIdLandingFragment))
		}

		// UI state observation

		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.observeUiState.collect(ObserveUiStateCollector(this@AndromedaOrderBankIdLandingFragment))
		}

		// Analytics

	    if (savedInstanceState == null && !flowStartTracked) {
		    // The flag is set before tracking, and the check above also needs a fresh start (no
		    // saved state), so rotations are not counted.
		    flowStartTracked = true
		    // A MobileBankId auth method maps to MOBILE_BANK_ID and any other method to
		    // SECURITY_TOKEN. Same-device orders map to the LOGIN referrer and the rest to
		    // OTHER_SERVICES.
		    OrderBankIdAnalyticsFlowTracking.trackFlowStarted(
				if (viewModel.authMethod is MobileBankId) {
					AnalyticsLoginMethod.MOBILE_BANK_ID
				} else {
					AnalyticsLoginMethod.SECURITY_TOKEN
				},
				if (navArgs.orderToSameDevice) {
					AnalyticsReferrer.LOGIN
				} else {
					AnalyticsReferrer.OTHER_SERVICES
				}
		    )
	    }
	}

	override fun onDestroyView() {
		// Cleared before super so that any later binding access finds null and skips view work.
		binding = null
		super.onDestroyView()
	}

	internal fun handleVirtualAssistantClick() {
		// Click target of the virtual assistant item that PersistentUiDataCollector adds.
		AndromedaOrderBankIdTooManyBankIdsVirtualAssistant().show(parentFragmentManager, javaClass.name)
	}

	private fun createNewBankIdAgreement() {
		viewModel.onCreateNewBankIdAgreementClicked()
	}

	/**
	 * Called from the network error dialog, which ObserveUiStateCollector shows with this fragment
	 * as its host.
	 */
	override fun onRetry() {
		viewModel.onRetry()
	}

	companion object {
		/**
		 * Shows the loading indicator and disables the order button while loading
		 */
		internal fun AndromedaOrderBankIdLandingFragment.setLoading(isLoading : Boolean) {
			binding?.toolbarWithLoadingIndicator?.loadingIndicator?.visibility = if (isLoading) { View.VISIBLE } else { View.GONE }
			// The button is enabled again only by setLoading(false), which ObserveUiStateCollector
			// calls after every state except Loading.
			binding?.orderButton?.isEnabled = !isLoading
		}
	}
}
