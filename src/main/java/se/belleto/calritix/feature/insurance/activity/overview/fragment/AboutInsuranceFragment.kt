/*
 * Provides the shared screen for the about-insurance pages: a toolbar plus RecyclerView layout
 * whose title and product type come from the subclass constructor. onViewCreated binds the view,
 * sets up the toolbar and wires the loading indicator to a documents view model. It then selects
 * that view model's availability flow for the product type and installs a fresh adapter from
 * buildAdapter on every emission. The load request for the product type is sent last, after both
 * observers are in place.
 */
package se.belleto.calritix.feature.insurance.activity.overview.fragment

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.AboutInsuranceDocumentsViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentRecyclerViewWithToolbarNoRecyclingBinding
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.observeFlow
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.insurance.nonlife.model.InsuranceProductType
import se.belleto.calritix.ui.utils.OakText

abstract class AboutInsuranceFragment(
    private val titleRes: Int,
    private val productType: InsuranceProductType
) : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling), ManagedFragment {

    /**
     * Holds a value only between onViewCreated and onDestroyView and is null outside that window,
     * which is why every use goes through a safe call.
     */
    var binding: FragmentRecyclerViewWithToolbarNoRecyclingBinding? = null
        private set

    private val commonViewModel by viewModels<InsuranceCommonViewModel>()
    private val sharedRelatedDocumentsViewModel by activityViewModels<InsuranceRelatedDocumentsViewModel>()
    /**
     * Created with viewModels, so it is scoped to this fragment and not to the activity.
     */
    private val sharedLocalDocumentsViewModel by viewModels<AboutInsuranceDocumentsViewModel>()

    init {
        InitialAccessibilityFocusHandler(this)
    }

    protected abstract fun buildAdapter(): GroupAdapter<GroupieViewHolder>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentRecyclerViewWithToolbarNoRecyclingBinding.bind(view)) {
            applyEdgeToEdgeRecyclerView(toolbar, recyclerView)
            toolbar.setupToolbar(
                title = OakText(titleRes),
                onNavigationClick = { requireActivity().onBackPressedDispatcher.onBackPressed() }
            )

            binding = this
        }

        sharedLocalDocumentsViewModel.isLoading.observe(viewLifecycleOwner) { isLoading -> setProgressVisible(isLoading) }

        // Only ACCIDENT, CHILD and PREGNANCY map to a flow. For any other type the chain yields
        // null, nothing is observed, and this class never assigns an adapter.
        when (productType) {
            InsuranceProductType.ACCIDENT -> sharedLocalDocumentsViewModel.isSupportAvailableOnAccidentInsurance
            InsuranceProductType.CHILD -> sharedLocalDocumentsViewModel.isSupportAvailableOnChildInsurance
            InsuranceProductType.PREGNANCY -> sharedLocalDocumentsViewModel.isSupportAvailableOnPregnancyInsurance
            else -> null
        }?.let { flow -> viewLifecycleOwner.observeFlow(flow) {
            // The list is (re)built whenever the support availability is emitted
            binding?.recyclerView?.adapter = buildAdapter()
        } }

        sharedLocalDocumentsViewModel.load(productType)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the reference so the fragment does not keep the destroyed view hierarchy. Any
        // later call to setProgressVisible then does nothing.
        binding = null
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.let { binding ->
            binding.loadingIndicator?.isVisible = visible
        }
    }
}
