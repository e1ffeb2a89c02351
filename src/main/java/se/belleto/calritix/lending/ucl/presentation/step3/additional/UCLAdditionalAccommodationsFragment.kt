/*
 * Shows the accommodation form for an extra residence, reusing the parent form fragment with its
 * own layout. onCreateView inflates the binding and hands the nested form binding to the parent
 * through accommodationFormBinding before onViewCreated runs. onViewCreated sets the toolbar title
 * from the residenceIndex argument and wires the close button to save results and leave. It also
 * passes view model updates to handleAccommodations. The binding lives only between onCreateView
 * and onDestroyView, so later code reaches it through null-safe calls.
 */
package se.belleto.calritix.lending.ucl.presentation.step3.additional

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.loan.databinding.FragmentUclAdditionalAccommodationInfoBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step3.form.UCLAccommodationFormFragment
import se.belleto.calritix.lending.util.extensions.setAccessibilityFocus
import se.belleto.calritix.lending.util.extensions.setupNestedScroll

class UCLAdditionalAccommodationsFragment :
    UCLAccommodationFormFragment(R.layout.fragment_ucl_additional_accommodation_info, false),
    ManagedFragment
{
    var binding: FragmentUclAdditionalAccommodationInfoBinding? = null
    // Scoped to this fragment, while formViewModel is scoped to the activity and shared with the
    // other steps that use it there.
    val viewModel: UCLAdditionalAccommodationsViewModel by viewModels()
    val formViewModel: UCLFormViewModel by activityViewModels()
    val navArgs: UCLAdditionalAccommodationsFragmentArgs by navArgs()

    // The spinner and the form container are always shown in opposite states, so only one of them
    // is visible at a time.
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.container?.isVisible = !isLoading
    }

// region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentUclAdditionalAccommodationInfoBinding.inflate(inflater, container, false).also {
            binding = it
        }.also { bnd ->
            bnd.form.run {
                // This is set during inflation, before super.onViewCreated, so the parent form
                // logic finds its views ready when it starts.
                accommodationFormBinding = this
                setAccessibilityFocus(livingCostLayout)
            }
        }.root
    }

    override fun onDestroyView() {
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy
        // while it sits on the back stack.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            toolbar.run {
                title = when {
                    // With no residence index the screen adds a new accommodation, and with an
                    // index it edits an existing one.
                    navArgs.residenceIndex == null -> getText(R.string.loan_ucl_accommodation_add_accommodation_title_new)
                    else -> {
                        getText(R.string.loan_ucl_accommodation_add_accommodation_title_change) ?: getText(R.string.loan_ucl_accommodation_add_accommodation_title_new)
                    }
                }
                navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.oak_ic_close)
                navigationContentDescription = ContextCompat.getString(requireContext(), R.string.generic_close)
                setNavigationOnClickListener {
                    // Results are written before popping, while this entry is still on the back
                    // stack, so the previous screen can read them when it returns.
                    setBackResults()
                    findNavController().popBackStack()
                }
            }
        }
        binding?.form?.run {
            accommodationTypeLayout.setHint(R.string.loan_ucl_accommodation_acc_type_hint_additional)
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so no update
        // arrives after the binding has been cleared.
        viewModel.liveData.observe(viewLifecycleOwner) { handleAccommodations(it) }

        binding?.container?.setupNestedScroll()
        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // savedInstanceState is null only on a fresh creation, so recreating the view, for example
        // after a rotation, does not track the step twice.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.OtherAccommodationsStep(
                formViewModel.analyticsData
            ).track()
        }
    }
// endregion Lifecycle
}
