/*
 * Hosts the fund list filter screen. It sets up a toolbar with back navigation and a clear action,
 * and hands the shared FundListViewModel to FundListFilterView, which renders the filter items and
 * observes state. The show button asks the view model to run the filtered search. The view model
 * is scoped to a navigation graph, so the filter state it holds outlives this fragment. The
 * binding exists only while the view does.
 */
package se.belleto.calritix.feature.fundList.ui.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import kotlinx.coroutines.flow.update

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.core.ui.extensions.setupWithTitle
import se.belleto.calritix.feature.fundList.databinding.FragmentFundListFilterBinding
import se.belleto.calritix.feature.fundList.ui.item.ChipGroupFilterItem
import se.belleto.calritix.feature.fundList.ui.item.RiskAndFeeFilterItem
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request.ProductType
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText
import tracking.trackState

class FundListFilterFragment : Fragment(R.layout.fragment_fund_list_filter) {

    private val args: FundListFilterFragmentArgs by navArgs()

    /**
     * Non-null only between onViewCreated and onDestroyView; cleared there so the fragment holds
     * no reference to a destroyed view hierarchy.
     */
    private var binding: FragmentFundListFilterBinding? = null

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // args.accountId is passed as the navigation graph id, so every destination resolving the
        // same graph id gets this same view model instance and filter state.
        val viewModel: FundListViewModel by navGraphViewModels(args.accountId)

        binding = FragmentFundListFilterBinding.bind(view).apply {
            (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
            toolbar.setupWithTitle(OakText(R.string.fund_list_filter)) {
                findNavController().navigateUp()
            }

            // Bound to viewLifecycleOwner at RESUMED, so the clear action is in the toolbar only
            // while this view is resumed and is removed with the view.
            requireActivity().addMenuProvider(object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.filter_toolbar_menu, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.actionClear -> {
                            // A null isMonthlySavings counts as false. Example: true gives a reset
                            // filter with productType FUND_ACCOUNT and isMonthlySavings true;
                            // false gives productType null and isMonthlySavings false.
                            val monthlySavings = viewModel.uiState.value.filterUiData.isMonthlySavings ?: false

                            // Monthly savings keeps its value and limits the reset filter to fund accounts
                            val resetFilters = viewModel.defaultFilterData.deepCopy().copy(
                                productType = if (monthlySavings) ProductType.FUND_ACCOUNT else null,
                                isMonthlySavings = monthlySavings
                            )
                            // Both fields get separate copies, so later edits to filterState leave
                            // the initial snapshot unchanged.
                            viewModel.uiState.update {
                                it.copy(
                                    initialFilterState = resetFilters,
                                    filterState = resetFilters.deepCopy()
                                )
                            }
                            // True marks the clear action as handled; unknown item ids return
                            // false so other menu providers can take them.
                            true
                        }
                        else -> false
                    }
                }
            }, viewLifecycleOwner, Lifecycle.State.RESUMED)

            filterView.setupFilters(viewModel)

            showButton.setOnClickListener {
                viewModel.onFilterSearchClicked()
            }
        }

        // The analytics screen state is sent only when this feature flag is enabled.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            trackState("savings-investments/funds/filtered-search/filter-picker", AdobeTracker)
        }
    }

    /**
     * The view model and the about-link callback are set before setupObserver, so the first
     * rendered state already has both. The listed item layouts are registered with the decoration
     * builder before it is added.
     */
    private fun FundListFilterView.setupFilters(viewModel: FundListViewModel) {
        this.viewModel = viewModel
        onAboutFundOfferingClick = this@FundListFilterFragment::onAboutFundOfferingClicked
        adapter = fundListFilterAdapter

        val builder = OakItemDecoration.Builder(context)
        builder.addLayout(OakSpaceItem.layoutId, false)
        builder.addLayout(OakLinkItem.layoutId, false)
        builder.addLayout(OakSelectionItem.layoutId, false)
        builder.addLayout(OakSubHeaderItem.layoutId, false)
        builder.addLayout(ChipGroupFilterItem.layoutId, false)
        builder.addLayout(RiskAndFeeFilterItem.layoutId, false)

        addItemDecoration(builder.itemDecoration)
        // The filter list is rebuilt on each state emission, and a zero change duration swaps the
        // rebuilt items without a change animation.
        itemAnimator?.changeDuration = 0
        setupObserver()
    }

    private fun onAboutFundOfferingClicked() {
        navigateSafe(ActionOnlyNavDirections(R.id.toAboutFundOfferingFragment))
    }
}
