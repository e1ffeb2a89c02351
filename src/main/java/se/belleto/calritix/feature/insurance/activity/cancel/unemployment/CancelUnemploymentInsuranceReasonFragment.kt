/*
 * Runs the reason step. The user ticks cancellation reasons, the view model decides whether
 * continue is enabled, and navigation is driven by effects the view model emits rather than
 * directly by clicks. onViewCreated binds the layout, wires every checkbox to onCheckChange and
 * stores the binding. It then starts two collectors on the view lifecycle scope: one for the
 * enabled state and one for Cancel or Continue navigation. The stored binding is cleared in
 * onDestroyView.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.unemployment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeNumberValue
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.pageKey
import se.belleto.calritix.analytics.adobe.container.stepKey
import se.belleto.calritix.cards.analytics.blockandreplace.AdobeKeyBuilder
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.debug.settings.api.ViewModelFactoryProvider
import se.belleto.calritix.feature.insurance.activity.cancel.unemployment.viewmodel.CancelUnemploymentInsuranceReasonViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelUnemploymentAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelUnemploymentReasonBinding
import se.belleto.calritix.lib.accessibility.extensions.setupAccessibility
import se.belleto.calritix.ui.utils.OakText

/**
 * Lets the user pick the reasons for cancelling the unemployment insurance.
 *
 * Reached from [CancelUnemploymentInsuranceDecideFragment]
 */
public class CancelUnemploymentInsuranceReasonFragment : Fragment(R.layout.fragment_cancel_unemployment_reason) {

  /**
   * Scoped to this fragment, so it outlives configuration changes but not this step; its factory
   * comes from ViewModelFactoryProvider.
   */
  private val viewModel by viewModels<CancelUnemploymentInsuranceReasonViewModel>(factoryProducer = ViewModelFactoryProvider(24))
  private val navArgs by navArgs<CancelUnemploymentInsuranceReasonFragmentArgs>()

  /**
   * Non-null only between onViewCreated and onDestroyView; the state collector reads it
   * null-safely, so an emission without a view changes nothing.
   */
  private var binding: FragmentCancelUnemploymentReasonBinding? = null

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onPause() {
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
    val binding = FragmentCancelUnemploymentReasonBinding.bind(view)

    binding.toolbar.apply {
      setupToolbar(OakText(R.string.health_life_cancel_unemployment_title)) {
        findNavController().popBackStack()
      }
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
      setupAccessibility()
    }

    // Continue hands the insurance data to the view model instead of navigating; the actual move
    // happens only when actionFlow emits Continue.
    InstrumentationCallbacks.q(binding.continueButton) { viewModel.onContinueClicked(navArgs.editUnemploymentData) }
    InstrumentationCallbacks.q(binding.cancelButton) { viewModel.onCancelClicked() }
    // Each checkbox passes the whole binding rather than the toggled box, so the view model can
    // inspect all six; the listener's own arguments are ignored.
    binding.checkboxNeed.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    binding.checkboxExpensive.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    binding.checkboxCost.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    binding.checkboxChange.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    binding.checkboxOtherReason.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    binding.checkboxNoAnswer.setOnCheckedChangeListener { _, _ -> viewModel.onCheckChange(binding) }
    // Stored before the collectors start, so the first enabled-state emission can reach the
    // continue button.
    this.binding = binding

    observeState()
    observeEffect()

    // Track the reason step of the cancellation flow
    val adobeData = AdobeData(0)
    // Same scheme as the start step, but with the text reason, the step key in place of the start
    // key, and a Step event whose value is 2.
    val eventKey = AdobeKeyBuilder.putValue(AdobeValue.text("reason"), adobeData, AdobeKey(pageKey()))
    adobeData.put(AdobeKey(eventKey), AdobeValue(AdobeNumberValue(1)))
    adobeData.put(AdobeKey(stepKey()), AdobeValue(AdobeNumberValue(1)))
    InsuranceCancelUnemploymentAnalytics.track("insurance/person/unemployment-insurance-cancel/step2-reason",
      adobeData, AdobeStep.Step(AdobeValue.text("2")))
  }

  private fun observeState() {
    viewLifecycleOwner.lifecycleScope.launch {
      // Only isContinueEnabled is read from each state; until the first emission the button keeps
      // whatever state the layout gave it.
      viewModel.availableInsuranceFlow.collect { state ->
        binding?.continueButton?.isEnabled = state.isContinueEnabled
      }
    }
  }

  private fun observeEffect() {
    viewLifecycleOwner.lifecycleScope.launch {
      // Cancel pops back to the previous screen; Continue navigates to the confirm step with the
      // data carried in the effect.
      viewModel.actionFlow.collect { state ->
        when (state) {
          is NavigationState.Cancel ->
            findNavController()
              .popBackStack()

          is NavigationState.Continue ->
            findNavController()
              .navigate(CancelUnemploymentInsuranceReasonFragmentDirections.toCancelUnemploymentConfirmFragment(state.data))
        }
      }
    }
  }
}
