/*
 * Shows the price and the direct-debit account on the life payment step and forwards both to the
 * approve step. Its arguments are the beneficiary step's bundle carried through the contact step,
 * so they are parsed with the beneficiary arguments' parser to get the product and amount. An
 * account chosen in the picker comes back through an activity-scoped shared view model and is
 * handed to this step's view model before loading. The view model's state fills the price, account
 * and error. Its showNextScreen flow leads to the approve step with the premiums and account added
 * to the bundle.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.life.viewmodel.InsuranceSignUpLifePaymentViewModel
import se.belleto.calritix.feature.insurance.activity.signup.openAccountPicker
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.SharedChooseAccountViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifePaymentBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.ui.utils.OakText

/**
 * The life sign-up's payment step (step 5 of 6): the bank's
 * price of the chosen amount, and the account the premium is drawn from by direct debit.
 */
class InsuranceSignUpLifePaymentFragment : Fragment(R.layout.fragment_insurance_sign_up_life_payment) {

    val viewModel by viewModels<InsuranceSignUpLifePaymentViewModel>()

    /**
     * Scoped to the activity, so an account picked on another screen is still held when this
     * step's view is created again; the field keeps the Lazy itself and is read through value.
     */
    @JvmField
    val chooseAccountViewModel: Lazy<SharedChooseAccountViewModel> = activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = InsuranceSignUpLifeBeneficiaryFragmentArgs.fromBundle(requireArguments())
        val binding = FragmentInsuranceSignUpLifePaymentBinding.bind(view)
        binding.toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_life_need_title)) {
            LifePaymentClickListener(this, 0).onClick(binding.toolbar)
        }
        binding.pageTitleSteps.setStep(5)
        binding.pageTitleSteps.setMaxStep(6)
        binding.helpLink.isVisible = false
        binding.accountPicker.setOnClickListener(LifePaymentClickListener(this, 1))
        binding.continueButton.setOnClickListener(LifePaymentClickListener(this, 2))
        binding.cancelButton.setOnClickListener(LifePaymentClickListener(this, 3))
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // Hands over whatever the shared view model holds each time the view is created, before
        // load runs, so an account returned by the picker reaches this step.
        viewModel.takeAccount(chooseAccountViewModel.value.take())
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.loadingIndicator.isVisible = state.isLoading
                // The price rows keep their previous text while a premium is null, because only
                // non-null values are written.
                state.monthlyPremium?.let { binding.yourPriceValueMonth.text = getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
                state.yearlyPremium?.let { binding.yourPriceValueYear.text = getString(R.string.generic_kr_per_year_format, Convert.formatAmount(it)) }
                binding.accountPicker.setLabelText(state.account?.name)
                binding.accountPicker.setSecondaryText(state.account?.accountNumber)
                binding.errorBannerArea.isVisible = state.error != null
                state.error?.let { binding.errorBannerArea.setMessageText(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.openAccountPicker.collect { openAccountPicker(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The premiums are BigDecimal values stored as serializables, and the account fields
            // may be null; the approve view model reads these same keys through its saved-state
            // handle.
            viewModel.showNextScreen.collect { paid ->
                findNavController().navigate(
                    R.id.toSignUpLifeApproveFragment,
                    Bundle(requireArguments()).apply {
                        putSerializable("monthlyPremium", paid.monthlyPremium)
                        putSerializable("yearlyPremium", paid.yearlyPremium)
                        putString("accountNumber", paid.account?.accountNumber)
                        putString("accountDisplayName", paid.account?.name)
                    }
                )
            }
        }
        // Loads the price for the product and the amount chosen on the earlier steps.
        viewModel.load(requireContext(), args.product, args.selectedInsurance.amount)
    }
}
