/*
 * Sends the unemployment application as soon as the view is created, and renders the view model's
 * loading, refusal or success state. The data comes from the approve step's back-stack entry
 * rather than from this page's own arguments. The overview's view model is scoped to the
 * insuranceOverviewNavigation graph, so the close button asks the same instance the overview uses
 * to reload before popping back to it.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel.InsuranceSignUpUnemploymentSentViewModel

/**
 * The unemployment sign-up's last page, the approve step's "Godkänn" (`navigateToInsuranceSignUpUnemploymentSent`):
 * sends the application the approve step shows (its arguments) to the
 * bank, and tells that it is sent, with the insurance's number, or the bank's refusal. "Stäng" goes back to the
 * overview, which loads the insurances anew.
 */
class InsuranceSignUpUnemploymentSentFragment : Fragment(R.layout.fragment_insurance_sign_up_unemployment_sent) {

    private val viewModel: InsuranceSignUpUnemploymentSentViewModel by viewModels()
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getBackStackEntry throws IllegalArgumentException if the approve destination is not on
        // the back stack, and requireNotNull throws if that entry has no arguments.
        val approveArguments = findNavController().getBackStackEntry(R.id.insuranceSignUpUnemploymentApproveFragment).arguments
        // This runs every time the view is created, for example after a rotation, so the view
        // model may receive send more than once.
        viewModel.send(InsuranceSignUpUnemploymentApproveFragmentArgs.fromBundle(requireNotNull(approveArguments)).data)

        view.findViewById<View>(R.id.closeButton).setOnClickListener {
            overviewViewModel.updateInsuranceList()
            findNavController().popBackStack(R.id.insurance_overview_fragment, false)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                view.findViewById<View>(R.id.sentLoading).isVisible = state.isLoading
                // Close is hidden while sending, so it cannot be tapped before the answer arrives.
                view.findViewById<View>(R.id.closeButton).isVisible = !state.isLoading
                // While loading, both texts are blank. Once the answer arrives, an error selects
                // the refusal title and message; otherwise the success texts with the insurance
                // number are shown.
                view.findViewById<TextView>(R.id.sentTitle).text = when {
                    state.isLoading -> ""
                    state.error != null -> getString(R.string.p13_unemployment_sent_refused_title)
                    else -> getString(R.string.generic_done_exclamation)
                }
                view.findViewById<TextView>(R.id.sentMessage).text = when {
                    state.isLoading -> ""
                    state.error != null -> state.error
                    else -> getString(R.string.p13_unemployment_sent_message, state.insuranceNumber)
                }
            }
        }
    }
}
