/*
 * Shows a detail info screen whose toolbar title comes from data held by detailViewModel. The list
 * contents come from observeViewModel, which gets the adapter and the fragment-scoped
 * commonViewModel. The binding exists only between onViewCreated and onDestroyView, so progress
 * updates outside that window are dropped. The adapter is a lazy fragment property, so it outlives
 * each view and is reattached to the new recycler view.
 */
package se.belleto.calritix.feature.insurance.activity.common

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.common.viewmodel.DetailInfoViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.disableItemAnimations
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.insuranceViewModelFactory
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.utils.OakText

class InsuranceDetailInfoFragment :
        Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling),
        ManagedFragment {

    /**
     * Non-null only while a view exists. Clearing it in onDestroyView drops references to the
     * destroyed views.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val adapter by lazy { GroupAdapter<GroupieViewHolder>() }

    init {
        // The handler attaches itself to this fragment; no reference is kept.
        InitialAccessibilityFocusHandler(this)
    }

    private val commonViewModel by viewModels<InsuranceCommonViewModel>(
            factoryProducer = { insuranceViewModelFactory() }
    )
    /**
     * Obtained through insuranceNavGraphViewModels, unlike commonViewModel, which viewModels ties
     * to this fragment.
     */
    private val detailViewModel by insuranceNavGraphViewModels<DetailInfoViewModel>()

    /**
     * Read from detailViewModel once, on first access, and cached. Later changes to uiData are not
     * seen through this property.
     */
    internal val detailData: DetailInfoUiData? by lazy { detailViewModel.uiData }

    /**
     * The safe call means calls made before the view exists or after it is destroyed do nothing.
     */
    override fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        with(binding) {
            applyEdgeToEdgeRecyclerView(toolbar, recyclerView)
            recyclerView.disableItemAnimations()
            // Only the recycler view itself is marked not important for accessibility. Its rows
            // keep their own settings, since this flag does not hide descendants.
            recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            recyclerView.adapter = adapter
            setupDefaultBackNavigation()
            // If detailData or its title is null, OakText receives null. The navigation icon goes
            // through the activity's back dispatcher, so it acts like system back.
            toolbar.setupToolbar(OakText(detailData?.title())) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        this.binding = binding

        // Observing with viewLifecycleOwner ties the observation to the view's lifecycle, matching
        // the binding being cleared in onDestroyView.
        observeViewModel(viewLifecycleOwner, adapter, commonViewModel, childFragmentManager)
    }
}
