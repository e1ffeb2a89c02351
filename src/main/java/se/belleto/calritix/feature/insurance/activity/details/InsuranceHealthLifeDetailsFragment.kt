/*
 * Hosts the health and life insurance details screen as a RecyclerView under a toolbar. A Groupie
 * adapter stacks six sections in a fixed order. While the view is at least STARTED, the fragment
 * collects the details view model's state and its effects. State goes to renderDetailState, which
 * refills five of the sections, and effects go to DetailEffectCollector. Both live outside the
 * class and reach back through its internal members. Results from the edit and cancel activity
 * launchers refresh the shared overview list and then notify the details view model.
 */
package se.belleto.calritix.feature.insurance.activity.details

import se.belleto.calritix.feature.insurance.activity.common.viewmodel.DetailInfoViewModel
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.details.view.ErrorSectionHealthLife
import se.belleto.calritix.feature.insurance.activity.details.viewmodel.InsuranceDetailsHealthLifeViewModel
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.EditUnemploymentSharedViewModel
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerViewInsets
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.view.createDetailItem
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import tracking.trackPageView

/**
 * The sections and launchers are fields. They live as long as the fragment instance, while the
 * binding only lasts as long as each view.
 */
internal class InsuranceHealthLifeDetailsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    init {
        // The handler hooks itself into this fragment; no reference is kept.
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Kept only between onViewCreated and onDestroyView, so a destroyed view is not held while the
     * fragment sits on the back stack.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * The sections outlive the view. A new adapter picks them up in each onViewCreated, along with
     * the items the last render left in them.
     */
    internal val headerSection = Section()
    internal val summarySection = Section()
    internal val moreInfoSection = Section()
    internal val actionsSection = Section()
    internal val editSection = Section()
    private val errorSection = ErrorSectionHealthLife()

    /**
     * The product's id and type feed the details view model's factory. The dialog in
     * DetailEffectCollector also reads the type's name from here.
     */
    internal val navArgs: InsuranceHealthLifeDetailsFragmentArgs by navArgs()
    /** Where a summary row is kept for the detail info page it opens. */
    internal val detailInfoViewModel: DetailInfoViewModel by insuranceNavGraphViewModels()

    /**
     * Scoped to this fragment. The factory is only used the first time, so the id and type from
     * the first nav args stay fixed for the life of the view model.
     */
    private val detailViewModel: InsuranceDetailsHealthLifeViewModel by viewModels {
        InsuranceDetailsHealthLifeViewModel.Factory(navArgs.product.id, navArgs.product.type)
    }

    private val editViewModel: EditUnemploymentSharedViewModel by activityViewModels()

    /**
     * Activity-scoped. An instance that already exists in the activity is reused, and this factory
     * and its product are then ignored.
     */
    private val customerInfoViewModel: InsuranceCustomerInformationViewModel by activityViewModels {
        InsuranceCustomerInformationViewModel.Factory(navArgs.product)
    }

    /**
     * Shared by every destination in the insuranceOverviewNavigation graph, so refreshing it here
     * updates the list those screens show.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    /**
     * Registered while the fragment is being built, as Activity Result APIs require. The callback
     * does not look at the result code, so any return from the launched activity refreshes the
     * data.
     */
    private val editResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            overviewViewModel.updateInsuranceList()
            detailViewModel.onEdit()
        }

    /**
     * Internal, so it can be launched from elsewhere in the module. It refreshes the overview in
     * the same way but notifies the details view model of a cancel instead of an edit.
     */
    internal val cancelResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            overviewViewModel.updateInsuranceList()
            detailViewModel.onCancel()
        }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order of these adds is the order on screen. The error section sits between the
        // header and the summary.
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(headerSection)
        adapter.add(errorSection)
        adapter.add(summarySection)
        adapter.add(moreInfoSection)
        adapter.add(actionsSection)
        adapter.add(editSection)

        // Edge-to-edge insets are applied to the toolbar and the list as soon as the binding
        // exists.
        binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also {
            applyEdgeToEdgeRecyclerViewInsets(it.toolbar, it.recyclerView)
        }

        binding?.recyclerView?.adapter = adapter

        binding?.recyclerView?.apply {
            addItemDecoration(OakItemDecoration.Builder(requireContext()).build())
        }

        // repeatOnLifecycle stops collecting when the view drops below STARTED and starts again on
        // return. collectLatest drops a render that is still running if a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                detailViewModel.state.collectLatest { renderDetailState(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each restart gets a new collector bound to this fragment. Effects are only
                // handled while the view is at least STARTED.
                detailViewModel.effect.collect(DetailEffectCollector(this@InsuranceHealthLifeDetailsFragment))
            }
        }

        // The feature flag picks one of two analytics paths. Both report the same page name, and
        // only one of them is used per view.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            trackPageView("insurance/details-page", AdobeTracker)
        } else {
            Analytics.trackScreen("insurance/details-page")
        }

        setupDefaultBackNavigation()
        binding?.toolbar?.setupToolbar(OakText(R.string.spim_insurance_details_page_title)) {
            findNavController().navigateUp()
        }
    }

    /**
     * Lets the renderer and the effect collector, which are in other files, reach the private
     * details view model.
     */
    internal fun getDetailViewModel(): InsuranceDetailsHealthLifeViewModel = detailViewModel

    /**
     * Builds the two summary rows shared by the amount-based products: the insured amount and the
     * deferred period. When originalAmountRes is null, the amount row has no subtitle. A click
     * sends the row's own title, subtitle and value, plus the info text, to the view model. For
     * example, the short-term type sends its deferred-period value together with the short-term
     * deferred-period info.
     */
    internal fun buildAmountItems(
        amountTypeNew: String?,
        amountNameRes: Int,
        originalAmountRes: Int?,
        infoRes: Int,
        deferredPeriodInfoRes: Int,
        deferredPeriodValueRes: Int,
    ): List<Group> = buildList {
        add(
            createDetailItem(
                getString(amountNameRes),
                originalAmountRes?.let { getString(it) },
                amountTypeNew,
            ) {
                getDetailViewModel().onSummaryItemClicked(
                    getString(amountNameRes),
                    originalAmountRes?.let { getString(it) },
                    amountTypeNew,
                    getString(infoRes)
                )
            }
        )

        add(
            createDetailItem(
                getString(R.string.health_life_insurance_details_deferred_period),
                null,
                getString(deferredPeriodValueRes),
            ) {
                getDetailViewModel().onSummaryItemClicked(
                    getString(R.string.health_life_insurance_details_deferred_period),
                    null,
                    getString(deferredPeriodValueRes),
                    getString(deferredPeriodInfoRes)
                )
            }
        )
    }

    companion object {
        /**
         * Adds four items in order: a double spacer, the header, a full-width divider, then
         * another double spacer. The renderer uses it for the claim and edit headers.
         */
        internal fun MutableList<Group>.addSpacedHeader(@StringRes headerRes: Int) {
            val spacingSize = OakSpacingSize.DOUBLE
            add(OakSpaceItem(spacingSize = spacingSize))
            add(OakHeaderItem(headerRes))
            add(OakFullBleedDividerItem())
            add(OakSpaceItem(spacingSize = spacingSize))
        }
    }
}
