/*
 * Shows the TPD amount step from InsuranceSignUpTpdAmountViewModel. On view creation the fragment
 * starts collecting the view model's state and its next-screen events, then asks it to load the
 * price for the product in the arguments. The state drives the spinner, the amount, both prices
 * and the error, and the continue button appears only once an amount is known. Each next-screen
 * event navigates to the contact step with a copy of this step's arguments plus the three priced
 * values.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.InsuranceSignUpTpdAmountViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpTpdAmountBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.ui.utils.OakText

/**
 * The TPD sign-up's amount step (step 2 of 5): the amount the bank
 * insures and its price, or the bank's refusal; "Fortsätt" goes on to the contact step with the priced amount.
 */
class InsuranceSignUpTpdAmountFragment : Fragment(R.layout.fragment_insurance_sign_up_tpd_amount) {

    private val navArgs by navArgs<InsuranceSignUpTpdAmountFragmentArgs>()
    /**
     * Scoped to this fragment, so the loaded price survives a new view. load() skips a second
     * request while a request is running or once an amount is known.
     */
    val viewModel by viewModels<InsuranceSignUpTpdAmountViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInsuranceSignUpTpdAmountBinding.bind(view)
        binding.toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_tpd_need_title)) {
            findNavController().navigateUp()
        }
        binding.cancelButton.setOnClickListener(TpdAmountClickListener(this, 2))
        binding.continueButton.setOnClickListener(TpdAmountClickListener(this, 1))
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        // Collection stops when the view is destroyed. A StateFlow hands a new collector its
        // current value first, so a recreated view shows the last state at once.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding.loadingIndicator.isVisible = state.isLoading
                // insuredAmount is null both while loading and after a refusal, so the amount and
                // continue button hide in both cases.
                binding.amountLayout.isVisible = state.insuredAmount != null
                binding.continueButton.isVisible = state.insuredAmount != null
                state.insuredAmount?.let {
                    binding.amountValue.text = getString(R.string.healthlife_insurance_sign_up_tpd_amount_value, Convert.formatAmount(it))
                }
                state.monthlyPremium?.let {
                    binding.priceValue.text = getString(R.string.generic_kr_per_month_format, Convert.formatAmount(it))
                }
                state.yearlyPremium?.let {
                    binding.yearlyPriceValue.text = getString(R.string.generic_kr_per_year_format, Convert.formatAmount(it))
                }
                // A null error hides the view and clears its text.
                binding.errorMessage.isVisible = state.error != null
                binding.errorMessage.text = state.error
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // showNextScreen reads a channel, so each priced state is delivered once, and events
            // sent while no view collects wait in the buffer.
            viewModel.showNextScreen.collect { priced ->
                findNavController().navigate(
                    R.id.toSignUpTpdContactFragment,
                    Bundle(requireArguments()).apply {
                        // The bundle is a copy of this step's arguments, so product and editData
                        // travel on to the later steps together with the three Serializable
                        // prices.
                        putSerializable("insuredAmount", priced.insuredAmount)
                        putSerializable("monthlyPremium", priced.monthlyPremium)
                        putSerializable("yearlyPremium", priced.yearlyPremium)
                    }
                )
            }
        }
        // Called after both collectors start. After a refusal, isLoading is false and
        // insuredAmount is null, so a recreated view asks the bank again, while a priced state
        // makes the call a no-op.
        viewModel.load(requireContext(), navArgs.product)
    }
}
