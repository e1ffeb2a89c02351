package se.belleto.calritix.feature.insurance.activity.signup.child

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.feature.insurance.extensions.observeStateFlow

/**
 * The child sign-up's personal number step: the child's
 * personal number (kept where the view model reads it); "Fortsätt" has the view model ask the bank about the child
 * (`getChildInformation`), and once the bank knows the child, goes on to the amount step. The bank's refusal shows
 * under the field.
 */
class InsuranceSignUpChildPersonalNumberFragment : Fragment(R.layout.fragment_insurance_sign_up_child_personal_number) {

    val viewModel by childViewModel(this)

    /** The state of the bank's look-up of the child. */
    private val viewState = MutableLiveData<ManagedViewState>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setToolbarTitleAndNavigation(viewModel.pageTitle) { findNavController().navigateUp() }
        applyEdgeToEdgeScrollView(toolbar, view.findViewById(R.id.scrollView))
        val input = view.findViewById<EditText>(R.id.childPersonalNumberInput)
        val error = view.findViewById<TextView>(R.id.childPersonalNumberError)
        if (savedInstanceState == null) input.setText(viewModel.getPersonalNumber())

        viewState.observe(viewLifecycleOwner) { state ->
            error.isVisible = state is ManagedViewState.Error
            error.text = (state as? ManagedViewState.Error)?.errorMessage ?: getString(R.string.p13_child_no_answer)
        }
        // Once the bank has told about the child, on to the amount (where the bank named one).
        observeStateFlow(viewLifecycleOwner, { loaded ->
            if (loaded) {
                viewModel.savedStateHandle["savedIsChildInformationLoaded"] = false
                if (viewModel.savedStateHandle.get<String>("savedName") != null) {
                    navigate(ActionOnlyNavDirections(R.id.toAmountFragment))
                }
            }
        }, viewModel.savedState.stateFlow(false, "savedIsChildInformationLoaded"))

        view.findViewById<View>(R.id.continueButton).setOnClickListener {
            val number = input.text.toString().trim()
            if (number.isEmpty()) {
                viewState.value = ManagedViewState.Error(
                    errors = listOf(se.belleto.calritix.core.datamodels.error.RemoteGeneralError(
                        message = getString(R.string.p13_child_personal_number_missing)))
                )
                return@setOnClickListener
            }
            viewModel.savedStateHandle["savedPersonalNumber"] = number
            viewModel.savedStateHandle["savedName"] = null
            viewModel.getChildInformation(viewState)
        }
        view.findViewById<View>(R.id.cancelButton).setOnClickListener {
            NavHostFragment.findNavController(this).popBackStack(R.id.insurance_overview_fragment, false)
        }
    }
}
