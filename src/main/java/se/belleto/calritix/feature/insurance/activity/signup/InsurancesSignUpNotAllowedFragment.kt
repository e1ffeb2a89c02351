/*
 * Displays the screen shown when insurance sign-up is not allowed. It offers a call button for the
 * contact number and a read-more link. Its view model comes from SignUpNotAllowedFragmentFactory.
 * onViewCreated binds the layout through its scroll view and wires both click handlers.
 * onDestroyView then clears the binding.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.activity.InsuranceFragment
import se.belleto.calritix.feature.insurance.databinding.FragmentInsuranceSignUpNotAllowedBinding
import se.belleto.calritix.feature.insurance.extensions.applyAwesomeFragmentSetup
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel

internal class InsurancesSignUpNotAllowedFragment(
) : InsuranceFragment() {

    override fun getScreenName(): String = InsurancesSignUpNotAllowedFragment::class.java.name

    private val viewModel: InsuranceCommonViewModel by viewModels {
        SignUpNotAllowedFragmentFactory()
    }

    /**
     * Set only between onViewCreated and onDestroyView; null outside that window.
     */
    private var binding: FragmentInsuranceSignUpNotAllowedBinding? = null

    override fun getLayoutId(): Int = R.layout.fragment_insurance_sign_up_not_allowed

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDefaultBackNavigation()
        applyAwesomeFragmentSetup()

        // The binding is bound to the scroll view found by id inside the fragment's view, not to
        // the view passed in.
        FragmentInsuranceSignUpNotAllowedBinding.bind(
            view.findViewById(R.id.fragment_insurance_sign_up_not_allowed_scroll_view)
        ).apply {
            applyWindowInsets(fragmentInsuranceSignUpNotAllowedScrollView)
            binding = this
            listItemInsurancesDetailCallUs.root.setOnClickListener {
                // The number is read from the view model's current state at tap time, not when the
                // listener is set up.
                officeNumberDialPhone(requireContext(), viewModel.viewState.exhaustive.data.detailsData.contactNumber)
            }
            // This row is made visible in code each time the view is created.
            listItemInsurancesDetailCallUs.listItemInsurancesDetailCallUs.visibility = View.VISIBLE
            fragmentInsuranceSignUpNotAllowedReadMore.setOakLinkClickListener {
                viewModel.onReadMore()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive through the
        // binding.
        binding = null
    }

    companion object
}
