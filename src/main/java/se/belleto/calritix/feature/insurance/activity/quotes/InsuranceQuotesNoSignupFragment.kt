/*
 * Shows the quote details for the insurance selected earlier in the overview navigation graph.
 * onViewCreated builds a sectioned adapter whose parts each observe LiveData from
 * quoteDetailsViewModel, then binds the view, sets the decoration and toolbar, stores the binding
 * and asks the view model to load the selected id. Clicks lead to a help activity, a dialog, or
 * the detail info screen; the last one first passes its data through a view model shared in the
 * navigation graph. The binding exists only between onViewCreated and onDestroyView, and
 * setContentVisible does nothing outside that window.
 */
package se.belleto.calritix.feature.insurance.activity.quotes

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.setTitleWithNavigation
import se.belleto.calritix.feature.fundList.ui.view.ToolbarNavigationListener
import se.belleto.calritix.feature.insurance.activity.common.model.DetailInfoUiData
import se.belleto.calritix.feature.insurance.activity.common.viewmodel.DetailInfoViewModel
import se.belleto.calritix.feature.insurance.activity.details.view.ErrorSection
import se.belleto.calritix.feature.insurance.activity.details.view.InsuranceDetailsHeaderSection
import se.belleto.calritix.feature.insurance.activity.details.view.InsuranceDetailsListSection
import se.belleto.calritix.feature.insurance.activity.quotes.viewmodel.InsuranceQuoteDetailsViewModel
import se.belleto.calritix.feature.insurance.analytics.AnalyticsPageViewModel
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.setupDefaultBackNavigation
import se.belleto.calritix.feature.insurance.view.ActionCardSection
import se.belleto.calritix.feature.insurance.view.DetailsListItemSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCustomerInformationViewModel
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceDetailsArgsViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class InsuranceQuotesNoSignupFragment: Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling), ManagedFragment {
    /**
     * The factory comes from the parent fragment, so the first access throws if this fragment has
     * no parent.
     */
    private val commonViewModel: InsuranceCommonViewModel by viewModels { requireParentFragment().viewModelFactory }
    private val detailInfoViewModel: DetailInfoViewModel by insuranceNavGraphViewModels()
    /**
     * Scoped to the insuranceOverviewNavigation graph and shared with its other destinations; it
     * supplies the selected insurance read in onViewCreated.
     */
    private val detailsArgsViewModel: InsuranceDetailsArgsViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) { viewModelFactory }
    /**
     * Scoped to this fragment, so its page-view flag lasts while this fragment instance exists,
     * across configuration changes too.
     */
    private val analyticsViewModel: AnalyticsPageViewModel by viewModels()

    init {
        // Registered in the constructor, before any lifecycle callback runs.
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Inverted: showing the content hides the loading indicator. Calls made while binding is null
     * do nothing.
     */
    override fun setContentVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = !visible
    }

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance.
     */
    private val customerInformationViewModel: InsuranceCustomerInformationViewModel by activityViewModels { viewModelFactory }
    val quoteDetailsViewModel: InsuranceQuoteDetailsViewModel by insuranceNavGraphViewModels { viewModelFactory }

    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order in which sections are added is the order shown on screen. Each section
        // observes with viewLifecycleOwner, so it stops getting updates once the view is
        // destroyed.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(ErrorSection(quoteDetailsViewModel.screenModel, viewLifecycleOwner))
            add(
                InsuranceDetailsHeaderSection(
                    quoteDetailsViewModel.headerModel,
                    viewLifecycleOwner,
                    ::onHeaderHelpLinkClicked
                )
            )
            add(ActionCardSection(quoteDetailsViewModel.actionCardModel, viewLifecycleOwner,null  ))
            add(
                InsuranceDetailsListSection(
                    viewLifecycleOwner = viewLifecycleOwner,
                    onDetailsClick = ::onDetailItemClicked,
                    itemLiveData = quoteDetailsViewModel.insuranceDetailsList
                )
            )
            // Same section type as the one above, but fed by the single-detail LiveData. Clicks in
            // both go to the detail info screen.
            add(
                InsuranceDetailsListSection(
                    viewLifecycleOwner = viewLifecycleOwner,
                    onDetailsClick = ::onDetailItemClicked,
                    itemLiveData = quoteDetailsViewModel.insuranceSingleDetail
                )
            )
            add(
                DetailsListItemSection(
                    itemLiveData = quoteDetailsViewModel.insuranceDetails,
                    viewLifecycleOwner = viewLifecycleOwner,
                    onDetailsClick = ::onDetailsListItemClicked
                )
            )
            // Adds trailing space so the last section does not sit at the bottom edge.
            add(OakSpaceItem(spacingSize = OakSpacingSize.QUAD))
        }

        FragmentRecyclerViewWithToolbarBinding.bind(view)
            .also {
                // Edge-to-edge handling runs on the toolbar and list before the adapter and
                // decoration are attached.
                applyEdgeToEdgeRecyclerView(it.toolbar, it.recyclerView)
            }.apply {
                recyclerView.adapter = adapter
                // Plain list items get dividers and are grouped. The card item layout is
                // registered with the opposite divider flag.
                recyclerView.addItemDecoration(
                    OakItemDecoration
                        .Builder(context)
                        .setSkipLastDivider(false)
                        .addDividerItemViewType(R.layout.oak_list_item, true)
                        .addGroupedItemViewType(R.layout.oak_list_item)
                        .addDividerItemViewType(R.layout.list_item_insurances_detail_oak_card_item, false)
                        .build()
                )
            }.also { binding ->
                quoteDetailsViewModel.initialisationState.observe(viewLifecycleOwner) {
                }
                setupDefaultBackNavigation(this)
                binding.toolbar.setTitleWithNavigation(OakText(R.string.spim_insurance_quotes_details_page_title), ToolbarNavigationListener(this, 6))
                // The binding is stored only now, so setContentVisible calls made earlier during
                // setup have no effect.
                this@InsuranceQuotesNoSignupFragment.binding = binding
                // Loading starts only when both the selected insurance and its id are non-null;
                // otherwise the sections keep their LiveData's current state. This runs on every
                // view creation, including a return from the back stack.
                detailsArgsViewModel.selectedInsuranceData?.id?.let {
                    quoteDetailsViewModel.loadQuoteDetails(it)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // stays on the back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        with(analyticsViewModel) {
            // The flag lives in the fragment-scoped view model, so although onResume runs on every
            // return, the page view is sent once per fragment instance.
            if (!isInitialPageViewSent) {
                isInitialPageViewSent = true
                InsuranceAnalyticsStep.PageInsurancesDetails().send()
            }
        }
    }

    private fun onHeaderHelpLinkClicked() {
        customerInformationViewModel.helpForInsuranceOverviewIntent.also {
            startActivity(it)
        }
    }

    private fun onDetailsListItemClicked(detailsButtonAction: Any?) {
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        InsuranceDetailsShowableDialogFragment(detailsButtonAction).show(childFragmentManager)
    }

    private fun onDetailItemClicked(data: DetailInfoUiData) {
        // The data must be saved before navigating, because the destination reads it from this
        // nav-graph-scoped view model.
        detailInfoViewModel.savedUIData = data
        navigateTo(ActionOnlyNavDirections(R.id.toDetailInfoFragment))
    }

}
