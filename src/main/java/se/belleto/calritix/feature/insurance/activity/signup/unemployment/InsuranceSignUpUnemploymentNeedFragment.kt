/*
 * Binds the need step's layout to InsuranceSignUpUnemploymentNeedViewModel: switch changes and the
 * continue button become dispatched actions, while the view model's state and effects drive the
 * screen. The view model is created through ProductViewModelInitializer with the product from the
 * navigation arguments. The state collector shows each confirmation's error view when that
 * confirmation is in state.unconfirmed, plus a general error text. The ShowIncomeStep effect
 * navigates to the income step with the same product, and cancel pops back to the insurance
 * overview.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentNeedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.ProductViewModelInitializer
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentNeedAction
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.SignUpUnemploymentNeedEffect
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.UnemploymentMandatoryConfirmations
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.ui.utils.OakText

/**
 * The unemployment (inkomst) sign-up's need step, the start of its graph: the customer confirms each of [UnemploymentMandatoryConfirmations]; "Fortsätt"
 * marks those not confirmed, and with all confirmed goes on to the income step once the bank offers the insurance
 * to the customer, or shows the bank's refusal.
 */
class InsuranceSignUpUnemploymentNeedFragment : Fragment(R.layout.fragment_insurance_sign_up_unemployment_need) {

    val navArgs: InsuranceSignUpUnemploymentNeedFragmentArgs by navArgs()

    internal val viewModel: InsuranceSignUpUnemploymentNeedViewModel by viewModels {
        viewModelFactory {
            // navArgs is read only when the factory runs, so the arguments must be present when
            // the view model is first used.
            addInitializer(InsuranceSignUpUnemploymentNeedViewModel::class, ProductViewModelInitializer<InsuranceSignUpUnemploymentNeedViewModel>(navArgs.product, 1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_unemployment_need_title)) {
            findNavController().navigateUp()
        }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))

        // Each confirmation maps to a pair of ids, the switch first and its error view second.
        // Both the listener setup and the state rendering walk this same map.
        val switches = mapOf(
            UnemploymentMandatoryConfirmations.PERMANENT_EMPLOYMENT to (R.id.permanentEmploymentSwitch to R.id.permanentEmploymentSwitchError),
            UnemploymentMandatoryConfirmations.WORKING_HOURS to (R.id.workingHoursSwitch to R.id.workingHoursSwitchError),
            UnemploymentMandatoryConfirmations.UNEMPLOYMENT_FUND to (R.id.unemploymentFundSwitch to R.id.unemploymentFundSwitchError),
            UnemploymentMandatoryConfirmations.NO_NOTICE to (R.id.noNoticeSwitch to R.id.noNoticeSwitchError)
        )
        // The isResumed check ignores changes made before the fragment is resumed, such as switch
        // states restored with the view, so those are not dispatched as toggles.
        switches.forEach { (confirmation, ids) ->
            view.findViewById<CompoundButton>(ids.first).setOnCheckedChangeListener { _, _ ->
                if (isResumed) viewModel.dispatch(SignUpUnemploymentNeedAction.ToggleConfirmation(confirmation))
            }
        }
        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            viewModel.dispatch(SignUpUnemploymentNeedAction.ValidateMandatoryConfirmations)
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            // popBackStack with inclusive false leaves the overview on top and drops the whole
            // sign-up above it.
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collections when the view stops and restarts them
            // when it starts again, so no navigation runs while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The state collection runs in its own child coroutine because collecting a
                // StateFlow never returns; otherwise the effects collection below would never
                // start.
                launch {
                    viewModel.state.collect { state ->
                        switches.forEach { (confirmation, ids) ->
                            view.findViewById<View>(ids.second).isVisible = confirmation in state.unconfirmed
                        }
                        view.findViewById<TextView>(R.id.needError).apply {
                            isVisible = state.error != null
                            text = state.error
                        }
                    }
                }
                viewModel.effects.collect { effect ->
                    when (effect) {
                        SignUpUnemploymentNeedEffect.ShowIncomeStep -> findNavController().navigate(
                            InsuranceSignUpUnemploymentNeedFragmentDirections.toIncomeFragment(navArgs.product)
                        )
                    }
                }
            }
        }
    }
}
