/*
 * Lets the user choose how to re-onboard for BankID and starts the chosen ordering path. Option
 * listeners push the choice into the view model. The view model's method flow is collected into
 * ReOnboardAuthenticationMethodCollector, which redraws the option, help link and image, while its
 * authenticationMethod LiveData enables the order button. Tapping order goes through the view
 * model, whose order event either navigates to the ID control landing page or starts the BankID
 * ordering activity. The binding exists only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.settings.bankid.reonboard.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.pageKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.analytics.adobe.container.stepStartKey
import se.belleto.calritix.analytics.adobe.model.AdobeFlow
import se.belleto.calritix.analytics.adobe.model.AdobePage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.settings.bankid.analytics.OrderBankIdAnalyticsData
import se.belleto.calritix.settings.bankid.reonboard.analytics.ReOnboardAnalyticsFlowTracking
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.BANKID_MOBILE
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.ID_CONTROL
import se.belleto.calritix.settings.bankid.reonboard.model.ReOnboardAuthenticationMethod.SECURITY_TOKEN
import se.belleto.calritix.settings.bankid.reonboard.view.ReOnboardBankIdViewModel
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.settings.bankid.BankIdActivity
import se.belleto.calritix.settings.databinding.FragmentReOnboardBankidMethodBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class ReOnboardBankIdMethodFragment :
    Fragment(R.layout.fragment_re_onboard_bankid_method),
    ManagedFragment {

    /**
     * Scoped to this fragment, so the selection survives configuration changes and is cleared when
     * the fragment is finally destroyed.
     */
    val viewModel: ReOnboardBankIdViewModel by viewModels()

    /**
     * Public and nullable because the collector reads it; it is null whenever no view exists.
     */
    var binding: FragmentReOnboardBankidMethodBinding? = null

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment is started. The result callback is empty, so the ordering activity's outcome is not
     * acted on here.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentReOnboardBankidMethodBinding.bind(view).also {
            this.binding = it
        }

        val toolbar = binding.toolbar
        toolbar.setToolbarTitleAndNavigation(
            OakText(R.string.re_onboard_bankid_title)
        ) {
            // The toolbar's navigation icon goes through the activity's back dispatcher, so it
            // behaves like the system back action.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Unchecked events are ignored, so only the newly selected option reports a method.
        binding.mobileBankIdOption.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setAuthenticationMethod(BANKID_MOBILE)
            }
        }

        binding.securityTokenOption.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setAuthenticationMethod(SECURITY_TOKEN)
            }
        }

        // The ID control option is made visible and given a listener only when the view model
        // enables it; otherwise it keeps whatever visibility the layout declares.
        if (viewModel.isIdControlEnabled) {
            binding.idControlOption.isVisible = true
            binding.idControlOption.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    viewModel.setAuthenticationMethod(ID_CONTROL)
                }
            }
        }

        binding.helpLink.setOakLinkClickListener(::showBottomSheetMethodHelpFragment)

        binding.orderButton.setButtonClickAction {
            viewModel.onOrderButtonClicked()
        }

        // The ID control goes on in this flow; the other methods order the BankID as a customer
        // logged in with them does.
        viewModel.orderEvent.observe(viewLifecycleOwner) { method ->
            if (method == ID_CONTROL) {
                // Opens the landing page with the default argument, so shouldLogOutWhenExitingFlow
                // is false.
                findNavController().navigate(ReOnboardBankIdMethodFragmentDirections.toIdControlLandingPage())
            } else {
                // Mobile BankID and security token share this branch with identical extras; the
                // chosen method is not put into the intent.
                activityResultLauncher.launch(
                    Navigator.createIntent(requireContext(), BankIdActivity.ORDER_BANKID_ACTIVITY)
                        .putExtra("orderToSameDevice", true)
                        .putExtra("isOnboarding", true)
                )
            }
        }

        // The button stays disabled while no method is selected, so onOrderButtonClicked can only
        // be triggered with a non-null selection.
        viewModel.authenticationMethod.observe(viewLifecycleOwner) { authenticationMethod ->
            binding.orderButton.isEnabled = authenticationMethod != null
        }

        // Tied to the view lifecycle, so the collector stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.authenticationMethodFlow.collect(
                ReOnboardAuthenticationMethodCollector(this@ReOnboardBankIdMethodFragment)
            )
        }

        // Tracked only on first creation, so recreation after rotation or process restore does not
        // log the page a second time.
        if (savedInstanceState == null) {
            // The flag selects exactly one analytics pipeline: the Adobe page with step 0 data
            // when it is set, otherwise the older Analytics state. Both use the same page name.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                val step: AdobeStep = AdobeStep.Step(0)
                val data = AdobeData()
                data.put(stepKey, AdobeValue("select-authentication"))
                data.put(stepStartKey, AdobeValue(1))
                data.put(pageKey, AdobeValue(1))
                AdobeTracker.trackPage(
                    AdobePage(
                        "login/order-mbid-id-control/step0-select-authentication",
                        step.withFlow(
                            AdobeFlow(
                                ReOnboardAnalyticsFlowTracking.flowName(),
                                data
                            )
                        )
                    )
                )
            } else {
                Analytics.trackState(
                    "login/order-mbid-id-control/step0-select-authentication",
                    OrderBankIdAnalyticsData(Step.STEP_0, "select-authentication")
                )
            }
        }
    }

    /**
     * Passes the method flow's current value and the app flag to the help bottom sheet, so the
     * sheet describes the method selected at the moment of the tap.
     */
    private fun showBottomSheetMethodHelpFragment() {
        findNavController().navigate(
            ReOnboardBankIdMethodFragmentDirections.toIdControlMethodBottomSheetFragment(
                viewModel.authenticationMethodFlow.value,
                viewModel.isBelletoApp
            )
        )
    }

    override fun showLoading(isLoading: Boolean) {
        // Does nothing when called while no view exists.
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not retained and the collector sees null
        // instead of stale views.
        binding = null
    }
}
