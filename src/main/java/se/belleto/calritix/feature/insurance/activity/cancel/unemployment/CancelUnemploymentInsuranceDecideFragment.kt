/*
 * Shows the first step of cancelling an unemployment insurance and reports the start of the
 * cancellation flow to analytics once its view is created. The navigation argument carries the
 * insurance data, which the continue action forwards unchanged to the reason step through the
 * generated directions. The toolbar's back arrow pops only this fragment, while cancel finishes
 * the whole hosting activity. Each lifecycle override calls InstrumentationCallbacks before the
 * superclass.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.unemployment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeNumberValue
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.pageKey
import se.belleto.calritix.analytics.adobe.container.startKey
import se.belleto.calritix.cards.analytics.blockandreplace.AdobeKeyBuilder
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelUnemploymentAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelUnemploymentDecideBinding
import se.belleto.calritix.lib.accessibility.extensions.setupAccessibility
import se.belleto.calritix.ui.utils.OakText

/**
 * First step of cancelling an unemployment insurance, with a cancel and a continue button.
 *
 * Continue to [CancelUnemploymentInsuranceReasonFragment]
 */
public class CancelUnemploymentInsuranceDecideFragment : Fragment(R.layout.fragment_cancel_unemployment_decide) {

  /**
   * Generated from the navigation graph; its contract is passed as the editUnemploymentData
   * argument of the reason step.
   */
  private val navArgs: CancelUnemploymentInsuranceDecideFragmentArgs by navArgs()

  /**
   * Each of the four lifecycle overrides passes this fragment and a different number to
   * InstrumentationCallbacks before calling super.
   */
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
    val binding = FragmentCancelUnemploymentDecideBinding.bind(view)

    binding.toolbar.apply {
      // The back arrow pops this fragment off the back stack, returning to whatever screen lies
      // below it.
      setupToolbar(OakText(R.string.health_life_cancel_unemployment_title)) {
        findNavController().popBackStack()
      }
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
      setupAccessibility()
    }

    InstrumentationCallbacks.q(binding.continueButton) {
      val directions = CancelUnemploymentInsuranceDecideFragmentDirections.toCancelUnemploymentReasonFragment(navArgs.contract)
      findNavController().navigate(directions)
    }
    // Cancel ends the hosting activity as a whole, unlike the toolbar back arrow, which leaves the
    // activity running.
    InstrumentationCallbacks.q(binding.cancelButton) { requireActivity().finish() }

    // Track the start of the cancellation flow
    val adobeData = AdobeData(0)
    // The returned key is built from the page key and the text cancel; that key and the start key
    // are each set to 1 before the event is sent as a Start step.
    val eventKey = AdobeKeyBuilder.putValue(AdobeValue.text("cancel"), adobeData, AdobeKey(pageKey()))
    adobeData.put(AdobeKey(eventKey), AdobeValue(AdobeNumberValue(1)))
    adobeData.put(AdobeKey(startKey()), AdobeValue(AdobeNumberValue(1)))
    InsuranceCancelUnemploymentAnalytics.track("insurance/person/unemployment-insurance-cancel/start-cancel",
      adobeData, AdobeStep.Start())
  }
}
