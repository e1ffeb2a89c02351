/*
 * Runs the screen where the user signs by typing the answer to a numeric security-token challenge.
 * onViewCreated binds the already-inflated view and connects the managed-screen adapter and the
 * signing toolbar. Typing and continue taps go to the view model, and two collectors write the
 * view model's persistent data and UI state back through the public binding field. binding is set
 * before those collectors start and cleared in onDestroyView, so every view access checks it for
 * null first. setLoading and onRetry are the ManagedFragment hooks, and a retry here always
 * submits again.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.lib.signing.databinding.FragmentNumericSecurityTokenSigningBinding
import se.belleto.calritix.lib.signing.viewmodel.NumericSecurityTokenSigningViewModel
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel
import se.belleto.calritix.ui.utils.setButtonClickAction

class NumericSecurityTokenSigningFragment : Fragment(R.layout.fragment_numeric_security_token_signing), ManagedFragment {

    /**
     * args.viewData is read both by the view model factory and by the toolbar setup, so the
     * navigation arguments must be present before either runs.
     */
    private val args: NumericSecurityTokenSigningFragmentArgs by navArgs()

    /**
     * Scoped to this fragment; the factory lambda runs on first access, building the view model
     * from the navigation data.
     */
    val viewModel: NumericSecurityTokenSigningViewModel by viewModels {
        NumericSecurityTokenSigningViewModel.factory(args.viewData)
    }
    private val sharedViewModel: SigningSharedViewModel by activityViewModels()

    /**
     * Public so the collector classes can reach the views; it is non-null only between the end of
     * onViewCreated and onDestroyView.
     */
    var binding: FragmentNumericSecurityTokenSigningBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; setLoading and the collectors treat
        // null as "no view" and do nothing.
        binding = null
    }

    override fun onPause() {
        // Each lifecycle override reports a fixed code to the instrumentation agent before
        // delegating to super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind rather than inflate, because the layout id given to the Fragment constructor has
        // already inflated the view.
        val binding = FragmentNumericSecurityTokenSigningBinding.bind(view)
        val explanationAreaBinding = binding.toolbarWithExplanationArea

        val recyclerView = explanationAreaBinding.recyclerView
        val groupieAdapter = GroupAdapter<GroupieViewHolder>()

        // Hands the adapter, view model and parent fragment manager to the shared managed-screen
        // wiring, bound to the view's lifecycle rather than the fragment's.
        observeManagedViewModel(
            viewLifecycleOwner,
            groupieAdapter,
            viewModel,
            parentFragmentManager
        )

        recyclerView.adapter = groupieAdapter

        setupSigningToolbar(
            explanationAreaBinding,
            args.viewData,
            this::cancelSigningActivity
        )

        // setLoading disables this button while loading, which keeps a second submit from starting
        // during one in flight.
        binding.continueButtonLayout.continueButton.setButtonClickAction {
            viewModel.submit()
        }

        binding.challengeAnswerTextInputLayout.textInput.addTextChangedListener(
            afterTextChanged = { viewModel.onAnswerChanged(it.toString()) }
        )

        // Published only after the listeners are attached and before the collectors launch, so
        // their first emissions already see the views.
        this.binding = binding

        // Collection runs on the view's lifecycle scope, so it is cancelled when the view is
        // destroyed; the collectors' null checks on binding remain as a guard.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.persistentUiData.collect(NumericSecurityTokenSigningPersistentUiCollector(this@NumericSecurityTokenSigningFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(NumericSecurityTokenSigningUiStateCollector(this@NumericSecurityTokenSigningFragment))
        }
    }

    /**
     * Shows the toolbar's loading indicator and disables continue together, so setLoading(true)
     * hides nothing and blocks input; without a view it is a no-op.
     */
    override fun setLoading(loading: Boolean) {
        binding?.let {
            it.toolbarWithExplanationArea.loadingIndicator.isVisible = loading
            it.continueButtonLayout.continueButton.isEnabled = !loading
        }
    }

    override fun onRetry() {
        viewModel.submit()
    }
}
