/*
 * Shows the reason step of cancelling a health or life insurance, with the texts chosen by product
 * type. Button clicks and the six reason checkboxes are sent to the view model. The view model's
 * state flow is rendered into the binding, and its effect flow either finishes the host activity
 * or navigates to the approve step. The approve step receives either the chosen reasons or an
 * empty list. A step-2 analytics event is tracked every time the view is created.
 */
package se.belleto.calritix.feature.insurance.activity.cancel.healthlife

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeData
import se.belleto.calritix.analytics.adobe.container.AdobeKey
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.analytics.adobe.container.AdobeStepValue
import se.belleto.calritix.analytics.adobe.container.AdobeValue
import se.belleto.calritix.analytics.adobe.container.adobeKeyFirst
import se.belleto.calritix.analytics.adobe.container.adobeKeySecond
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.feature.dobminor.fragments.DobMinorFragmentFactory
import se.belleto.calritix.feature.insurance.activity.cancel.healthlife.viewmodel.CancelHealthLifeInsuranceReasonViewModel
import se.belleto.calritix.feature.insurance.analytics.unemployment.InsuranceCancelHealthLifeAnalytics
import se.belleto.calritix.feature.insurance.databinding.FragmentCancelHealthLifeReasonBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeScrollView
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.lib.insurance.healthlife.model.ProductType
import se.belleto.calritix.ui.utils.OakText

class CancelHealthLifeInsuranceReasonFragment : Fragment(R.layout.fragment_cancel_health_life_reason) {

    /**
     * The view model is built through DobMinorFragmentFactory.Companion. It is not private, so
     * objects that hold this fragment can reach it.
     */
    val viewModel by viewModels<CancelHealthLifeInsuranceReasonViewModel> { DobMinorFragmentFactory.Companion }

    /**
     * Lazy, so the arguments bundle is only read when .value is first accessed inside
     * onViewCreated.
     */
    private val navArgsLazy = navArgs<CancelHealthLifeInsuranceReasonFragmentArgs>()

    /**
     * Holds the binding only between onViewCreated and onDestroyView, so the fragment does not
     * keep a destroyed view hierarchy alive.
     */
    private var binding: FragmentCancelHealthLifeReasonBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentCancelHealthLifeReasonBinding.bind(view)

        val args = navArgsLazy

        // Example: LIVFORSAKRING gives the life title and SJUKKAPITALFORSAKRING gives the TPD
        // title. Any other type gets the unemployment title.
        val resolvedTitle = when (args.value.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING -> OakText(R.string.health_life_cancel_life_title)
            ProductType.SJUKKAPITALFORSAKRING -> OakText(R.string.health_life_cancel_tpd_title)
            else -> OakText(R.string.health_life_cancel_unemployment_title)
        }

        binding.toolbar.setToolbarTitle(
            title = resolvedTitle,
            onBackClicked = { requireActivity().onBackPressedDispatcher.onBackPressed() }
        )

        // Marks the toolbar as an accessibility heading, so screen readers can announce the step
        // title.
        binding.toolbar.run {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            setAccessibilityHeading()
        }

        binding.continueButton.setOnClickListener {
            viewModel.navigateToReason()
        }

        binding.cancelButton.setOnClickListener {
            viewModel.cancel()
        }

        // Each checkbox passes a fixed index from 0 to 5 to its listener, together with this
        // fragment. Swapping these numbers changes which index a box reports.
        binding.checkboxNeed.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 0))
        binding.checkboxExpensive.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 1))
        binding.checkboxCost.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 2))
        binding.checkboxChange.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 3))
        binding.checkboxOtherReason.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 4))
        binding.checkboxNoAnswer.setOnCheckedChangeListener(CancelReasonCheckedListener(this, 5))

        val infoText = when (args.value.editUnemploymentData.productType) {
            ProductType.LIVFORSAKRING -> getString(R.string.health_life_cancel_life_step_2_info)
            ProductType.SJUKKAPITALFORSAKRING -> getString(R.string.health_life_cancel_tpd_step_2_info)
            else -> getString(R.string.health_life_cancel_unemployment_step_2_info)
        }
        binding.infoText.setText(infoText)

        // Stored after the view is set up. The collectors below capture the local binding, not
        // this field.
        this.binding = binding

        binding.applyEdgeToEdgeScrollView(toolbar = binding.toolbar, scrollView = binding.scrollView)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED. collectLatest drops the rendering
            // of an older state once a newer one arrives.
            viewModel.state.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collectLatest {
                binding.applyState(state = it, viewModel = viewModel)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Finish closes the whole host activity, not just this fragment. NavigateToReason
            // passes the chosen reasons as an array. SkipInsuranceCheck navigates to the same
            // approve destination with no reasons. Any other effect is ignored.
            viewModel.effect.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collectLatest {
                when (it) {
                    is Effect.Finish -> {
                        activity?.finish()
                    }
                    is Effect.NavigateToReason -> {
                        findNavController().navigate(
                            CancelHealthLifeInsuranceReasonFragmentDirections.toCancelHealthLifeInsuranceApproveFragment(
                                editUnemploymentData = it.editUnemploymentData,
                                reasons = it.reasons.toTypedArray(),
                            )
                        )
                    }
                    is Effect.SkipInsuranceCheck -> {
                        findNavController().navigate(
                            CancelHealthLifeInsuranceReasonFragmentDirections.toCancelHealthLifeInsuranceApproveFragment(
                                editUnemploymentData = it.editUnemploymentData,
                                reasons = emptyArray(),
                            )
                        )
                    }
                    else -> Unit
                }
            }
        }

        // Same lazy instance as args above, so the arguments it already resolved are reused.
        val args2 = navArgsLazy

        // Analytics for the reason step
        val productType = args2.value.editUnemploymentData.productType

        val analytics = InsuranceCancelHealthLifeAnalytics.getAnalyticsPrefix(productType)

        // The key returned by putAndGetNextKey is where step value 1 is stored. The second key
        // also gets step value 1.
        val data = AdobeData(0)
        val reasonKey = ListItemUtils.putAndGetNextKey(AdobeValue.ofString("reason"), data, AdobeKey(adobeKeyFirst()))
        data.put(AdobeKey(reasonKey), AdobeValue(AdobeStepValue(1)))
        data.put(AdobeKey(adobeKeySecond()), AdobeValue(AdobeStepValue(1)))

        // The event name is the product's prefix followed by step2-reason, tracked as step "2".
        // Returning to this screen recreates the view and tracks the event again.
        InsuranceCancelHealthLifeAnalytics.trackStep(
            "${analytics}step2-reason",
            data,
            AdobeStep.Step(AdobeValue.ofString("2")),
            productType
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the destroyed view can be garbage-collected.
        binding = null
    }
}
