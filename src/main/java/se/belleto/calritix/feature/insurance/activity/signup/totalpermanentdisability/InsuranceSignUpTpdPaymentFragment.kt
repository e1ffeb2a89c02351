/*
 * Shows the TPD payment step. The prices come from the arguments that earlier steps copied
 * forward. The account comes from the fragment's own view model, which is first given what the
 * activity-wide account picker view model holds. The state drives the spinner, the account
 * picker's texts and the error banner. The view model's events either open the account picker or
 * navigate to the approve step with the chosen account and the requested amount added to the
 * copied arguments.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import java.math.BigDecimal
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.InsuranceSignUpTpdPaymentViewModel
import se.belleto.calritix.feature.insurance.activity.signup.openAccountPicker
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.SharedChooseAccountViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifePaymentBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.insurance.healthlife.model.InsuredAmount
import se.belleto.calritix.ui.utils.OakText
import androidx.navigation.fragment.findNavController

/**
 * The TPD sign-up's payment step (step 4 of 5): the price,
 * and the account the premium is drawn from by direct debit.
 */
class InsuranceSignUpTpdPaymentFragment : Fragment(R.layout.fragment_insurance_sign_up_life_payment) {

    /**
     * Scoped to this fragment, so its state outlives a new view.
     */
    val viewModel by viewModels<InsuranceSignUpTpdPaymentViewModel>()

    @JvmField
    val chooseAccountViewModel: Lazy<SharedChooseAccountViewModel> = activityViewModels()

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInsuranceSignUpLifePaymentBinding.bind(view)
        binding.toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_tpd_need_title)) {
            // Back goes through TpdPaymentClickListener with 0, the same listener type the buttons
            // use with 1 to 3, instead of calling navigateUp here.
            TpdPaymentClickListener(this, 0).onClick(binding.toolbar)
        }
        // Step 4 of a maximum of 5.
        binding.pageTitleSteps.setStep(4)
        binding.pageTitleSteps.setMaxStep(5)
        // The amount step put these premiums into the arguments, and the contact step copied them
        // forward. When a value is missing, its text stays as the layout gives it.
        val monthly = requireArguments().getSerializable("monthlyPremium") as BigDecimal?
        val yearly = requireArguments().getSerializable("yearlyPremium") as BigDecimal?
        monthly?.let { binding.yourPriceValueMonth.text = getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it)) }
        yearly?.let { binding.yourPriceValueYear.text = getString(R.string.generic_kr_per_year_format, Convert.formatAmount(it)) }
        // The shared payment layout's help link is hidden for this product.
        binding.helpLink.isVisible = false
        binding.accountPicker.setOnClickListener(TpdPaymentClickListener(this, 1))
        binding.continueButton.setOnClickListener(TpdPaymentClickListener(this, 2))
        binding.cancelButton.setOnClickListener(TpdPaymentClickListener(this, 3))
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // Runs on every view creation and before the state collection starts, passing take() from
        // the shared picker view model to this step's view model.
        viewModel.takeAccount(chooseAccountViewModel.value.take())
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.loadingIndicator.isVisible = state.isLoading
                // A null account clears both the label and the secondary text.
                binding.accountPicker.setLabelText(state.account?.name)
                binding.accountPicker.setSecondaryText(state.account?.accountNumber)
                binding.errorBannerArea.isVisible = state.error != null
                state.error?.let { binding.errorBannerArea.setMessageText(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each event from the view model is passed to openAccountPicker.
            viewModel.openAccountPicker.collect { openAccountPicker(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showNextScreen.collect { account ->
                findNavController().navigate(
                    R.id.toSignUpTpdApproveFragment,
                    Bundle(requireArguments()).apply {
                        // The insuredAmount that the amount step stored is wrapped into an
                        // InsuredAmount under requestedAmount, which
                        // InsuranceSignUpTpdApproveFragmentArgs reads with getSerializable.
                        putSerializable("requestedAmount", InsuredAmount(requireArguments().getSerializable("insuredAmount") as BigDecimal?))
                        putString("accountNumber", account.accountNumber)
                        putString("accountDisplayName", account.name)
                    }
                )
            }
        }
        // Called after the collectors start, so the state the load produces is drawn.
        viewModel.load(requireContext())
    }
}
