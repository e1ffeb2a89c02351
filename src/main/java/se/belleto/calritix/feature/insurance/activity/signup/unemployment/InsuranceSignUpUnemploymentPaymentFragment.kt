/*
 * Shows the unemployment sign-up's payment step through a view binding on the shared life payment
 * layout. The prices come from the navigation arguments and the account from the view model's
 * state. The view model's factory and the three button actions all come from
 * PaymentFragmentCallback, with a different number for each use. An account chosen in the picker
 * comes back through the activity-scoped SharedChooseAccountViewModel and is handed to the view
 * model each time the view is created. Three separate collectors render the state, open the
 * account picker, and navigate to the approve step with the data the view model emits.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentPaymentViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.toAmountText
import se.belleto.calritix.feature.insurance.activity.signup.openAccountPicker
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.SharedChooseAccountViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifePaymentBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.ui.utils.OakText

/**
 * The unemployment sign-up's payment step (step 3 of 4; its click callbacks `PaymentFragmentCallback`): the price, and the account the premium is drawn from by
 * direct debit, among those the bank offers.
 */
class InsuranceSignUpUnemploymentPaymentFragment : Fragment(R.layout.fragment_insurance_sign_up_life_payment) {

    val args: InsuranceSignUpUnemploymentPaymentFragmentArgs by navArgs()

    val viewModel: InsuranceSignUpUnemploymentPaymentViewModel by viewModels {
        // The result of PaymentFragmentCallback with 3 is cast to a factory, and the cast throws
        // ClassCastException if it is anything else.
        PaymentFragmentCallback(this, 3).invoke() as ViewModelProvider.Factory
    }

    @JvmField
    val sharedChooseAccountViewModel: Lazy<SharedChooseAccountViewModel> = activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInsuranceSignUpLifePaymentBinding.bind(view)
        binding.toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_unemployment_need_title)) {
            findNavController().navigateUp()
        }
        binding.pageTitleSteps.setText(R.string.healthlife_insurance_sign_up_unemployment_payment_page_title)
        binding.pageTitleSteps.setStep(3)
        binding.pageTitleSteps.setMaxStep(4)
        // Both prices come from the income step's data and do not change on this page.
        binding.yourPriceValueMonth.text =
            getString(R.string.generic_kr_per_month_format, args.signUpData.monthlyPremium.toAmountText())
        binding.yourPriceValueYear.text =
            getString(R.string.generic_kr_per_year_format, args.signUpData.yearlyPremium.toAmountText())
        binding.helpLink.isVisible = false
        binding.accountPicker.setOnClickListener { PaymentFragmentCallback(this, 0).invoke() }
        binding.continueButton.setOnClickListener { PaymentFragmentCallback(this, 1).invoke() }
        binding.cancelButton.setOnClickListener { PaymentFragmentCallback(this, 2).invoke() }
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // The value from take() is passed to takeAccount each time the view is created, before the
        // state collector starts.
        viewModel.takeAccount(sharedChooseAccountViewModel.value.take())
        // These collectors run in the view's lifecycleScope without repeatOnLifecycle, so they
        // keep running until the view is destroyed, even while it is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.loadingIndicator.isVisible = state.isLoading
                binding.accountPicker.setLabelText(state.account?.name)
                binding.accountPicker.setSecondaryText(state.account?.accountNumber)
                binding.errorBannerArea.isVisible = state.error != null
                // The banner text is set only when there is an error, so hiding the area leaves
                // the previous text in it.
                state.error?.let { binding.errorBannerArea.setMessageText(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.openAccountPicker.collect { openAccountPicker(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted data navigates once to the approve step, which reads it under the key
            // "data".
            viewModel.showNextScreen.collect { data ->
                findNavController().navigate(InsuranceSignUpUnemploymentPaymentFragmentDirections.toApproveFragment(data))
            }
        }
    }
}
