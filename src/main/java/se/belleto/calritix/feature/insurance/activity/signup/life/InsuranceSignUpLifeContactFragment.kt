/*
 * Collects the e-mail address and phone number on the life sign-up's contact step and hands them
 * to the total permanent disability contact view model, which checks them. Each text change is
 * pushed to the view model as it happens. The view model's state shows or hides the two error
 * texts. Its showNextScreen flow leads to the payment step with a copy of this step's arguments
 * plus the entered e-mail and phone.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability.viewmodel.InsuranceSignUpTpdContactViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpLifeContactBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.ui.utils.OakText

/**
 * The life sign-up's contact step (step 4 of 6): the customer's e-mail address and
 * phone number, checked by the health and life sign-ups' contact view model before the payment step.
 */
class InsuranceSignUpLifeContactFragment : Fragment(R.layout.fragment_insurance_sign_up_life_contact) {

    val viewModel by viewModels<InsuranceSignUpTpdContactViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentInsuranceSignUpLifeContactBinding.bind(view)
        binding.toolbar.setToolbarTitleAndNavigation(OakText(R.string.healthlife_insurance_sign_up_life_need_title)) {
            LifeContactClickListener(this, 0).onClick(binding.toolbar)
        }
        // Every edit is sent, and a null editable becomes an empty string, so the view model
        // always gets the field's whole current text.
        binding.emailInput.doAfterTextChanged { viewModel.setEmail(it?.toString().orEmpty()) }
        binding.phoneInput.doAfterTextChanged { viewModel.setPhone(it?.toString().orEmpty()) }
        binding.continueButton.setOnClickListener(LifeContactClickListener(this, 1))
        binding.cancelButton.setOnClickListener(LifeContactClickListener(this, 2))
        applyEdgeToEdgeScrollView(binding.toolbar, binding.scrollView)

        viewLifecycleOwner.lifecycleScope.launch {
            // Each error text is visible only while its message is set, so a cleared error hides
            // it again.
            viewModel.state.collect { state ->
                binding.emailError.isVisible = state.emailError != null
                state.emailError?.let { binding.emailError.setText(it) }
                binding.phoneError.isVisible = state.phoneError != null
                state.phoneError?.let { binding.phoneError.setText(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.showNextScreen.collect { contact ->
                findNavController().navigate(
                    R.id.toSignUpLifePaymentFragment,
                    Bundle(requireArguments()).apply {
                        putString("email", contact.email)
                        putString("phone", contact.phone)
                    }
                )
            }
        }
    }
}
