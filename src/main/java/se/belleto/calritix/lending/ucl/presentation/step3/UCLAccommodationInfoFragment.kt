/*
 * Shows the accommodation step. It inflates the layout, hands the embedded form binding to its
 * base class, and in onViewCreated starts three collectors tied to the view lifecycle. Screen
 * state goes to applyState, and each form emission rebuilds the additional residence rows. One-off
 * actions open sheets or dialogs, navigate, or go back. The binding field is null outside the
 * view's lifetime, so every view access goes through safe calls.
 */
package se.belleto.calritix.lending.ucl.presentation.step3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.loan.databinding.FragmentUclAccommodationInfoBinding
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lending.ucl.presentation.step3.form.UCLAccommodationFormFragment
import se.belleto.calritix.lending.ucl.presentation.util.extensions.toUCLOakText
import se.belleto.calritix.lending.util.extensions.setupAccessibility
import se.belleto.calritix.lending.util.extensions.setupNestedScroll
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listsections.OakSection

/**
 * Passes its layout and true to the base form fragment. Several members below are public because
 * the extension functions applyState and addAdditionalResidences in the same package read them.
 */
class UCLAccommodationInfoFragment :
    UCLAccommodationFormFragment(R.layout.fragment_ucl_accommodation_info, true),
    ManagedFragment {

    /**
     * The screen view model is scoped to this fragment. The form view model is scoped to the
     * activity, so every fragment of the same activity gets the same instance.
     */
    val accommodationInfoViewModel: UCLAccommodationInfoViewModel by viewModels()
    val formViewModel: UCLFormViewModel by activityViewModels()

    private val args: UCLAccommodationInfoFragmentArgs by navArgs()

    /**
     * The adapter and the section are created once per fragment instance and live longer than any
     * single view. addAdditionalResidences refills the section, and applyState puts it into the
     * adapter.
     */
    val scrollViewAdapter = ScrollViewAdapter()
    val section = OakSection()
    var binding: FragmentUclAccommodationInfoBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentUclAccommodationInfoBinding.inflate(inflater, container, false)
        // Stored in the field so that onDestroyView can drop it. The local copy stays non-null for
        // the setup steps that follow.
        this.binding = binding

        // The base form fragment works on the embedded form layout.
        accommodationFormBinding = binding.form
        setupAccessibility(binding.form.livingCostLayout)

        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before calling super so the fragment holds no reference to the destroyed view
        // hierarchy.
        binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = args.title.toUCLOakText(null)

        binding?.toolbar?.apply {
            setupToolbar(title) { requireActivity().finish() }
            inflateMenu(R.menu.ucl_flow_call_us)
            // Only the help item is handled. Returning false for any other item leaves it to
            // default handling.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_ucl_flow_help_item -> {
                        postEvent(UCLAccommodationInfoContract.Event.CallBelleto)
                        true
                    }

                    else -> false
                }
            }
        }

        binding?.let { scrollViewAdapter.attachTo(it.additionalAccommodations, false) }

        // The collectors run in viewLifecycleOwner's scope, so they are cancelled when the view is
        // destroyed. They start again for each new view, because onViewCreated runs again.
        viewLifecycleOwner.lifecycleScope.launch {
            accommodationInfoViewModel.state.collect { state ->
                applyState(state)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Every form emission rebuilds the residence rows, separately from screen state
            // updates.
            formViewModel.form.collect { form ->
                addAdditionalResidences(form.additionalResidences)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            accommodationInfoViewModel.action.collect { action ->
                parentFragmentManager.apply {
                    when (action) {
                        is UCLAccommodationInfoContract.Action.ShowAddAccomodationActionSheet -> {
                            // A new-residence sheet gets the claimant name. A sheet for an
                            // existing residence gets the residence id and the main flag. Both
                            // kinds use the same tag.
                            val fragment =
                                UCLResidenceActionSheet.Builder(UCLSheetContext.NEW).apply {
                                    claimant = action.claimantName
                                }.build()
                            fragment.show(this, UCLResidenceActionSheet.TAG)
                        }

                        is UCLAccommodationInfoContract.Action.ShowModifyAccomodationActionSheet -> {
                            val fragment =
                                UCLResidenceActionSheet.Builder(UCLSheetContext.EXISTING).apply {
                                    residenceId = action.id
                                    isMainAccomodation = action.isMain
                                }.build()
                            fragment.show(this, UCLResidenceActionSheet.TAG)
                        }

                        is UCLAccommodationInfoContract.Action.ShowCallBelleto -> {
                            UCLInformationSheet.asInformation(requireContext()).show(this, null)
                        }

                        is UCLAccommodationInfoContract.Action.ShowConfirmDelete -> {
                            UCLResidenceRemoveAlertDialog.forResidence(
                                requireContext(),
                                action.residenceId,
                                action.isMain
                            ).show(this, null)
                        }

                        is UCLAccommodationInfoContract.Action.GoBack -> {
                            // forceGoBack closes the activity. Otherwise the shared form view
                            // model is asked to step back.
                            if (action.forceGoBack) {
                                requireActivity().finish()
                            } else {
                                formViewModel.goBack()
                            }
                        }

                        is UCLAccommodationInfoContract.Action.StartTypeSelectionStep -> {
                            navigateUCLScreen(
                                UCLAccommodationInfoFragmentDirections
                                    .actionUclAccommodationInfoFragmentToUclAccommodationFlowTypeFragment(
                                        title = action.title,
                                        accommodationId = action.accommodationId
                                    )
                            )
                        }

                        is UCLAccommodationInfoContract.Action.StartFormStep -> {
                            navigateUCLScreen(
                                UCLAccommodationInfoFragmentDirections
                                    .actionUclAccommodationInfoFragmentToUclAccommodationFormFragment(
                                        title = action.title,
                                        accommodationId = action.accommodationId,
                                        flowType = action.flowType
                                    )
                            )
                        }
                    }
                }
            }
        }

        binding?.container?.setupNestedScroll()

        applyEdgeToEdge(binding?.container, binding?.toolbar, binding?.appBar)

        // Tracked only on first creation. When the fragment is recreated from saved state, the
        // bundle is non-null and the step is not counted again.
        if (savedInstanceState == null) {
            UCLApplyForLoanAnalyticsStep.AccommodationsStep(formViewModel.analyticsData).track()
        }
    }

    /**
     * A true value means loading, so the indicator is shown and the container is hidden. The two
     * views always have opposite visibility.
     */
    override fun updateAccommodationVisibility(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
        binding?.container?.isVisible = !visible
    }
}
