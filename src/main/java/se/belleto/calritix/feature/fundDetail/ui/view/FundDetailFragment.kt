/*
 * Shows one fund's detail screen. Navigation arguments supply the fund, which is handed to the UDF
 * view model, and every state the view model emits is drawn by FundDetailStateCollector into two
 * adapters owned here. Tab and chip selections, "read more" taps and add-fund taps go back to the
 * view model as FundDetailAction values. Its navigation effects, and the clicks the adapters
 * report, become navigateSafe calls. Favorite-star state lives in a separate view model that
 * reloads whenever a favorite-list screen returns a fragment result.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.core.ui.extensions.setupBreadcrumbToolbar
import se.belleto.calritix.feature.fundDetail.analytics.AnalyticsFundDetails
import se.belleto.calritix.feature.fundDetail.databinding.FragmentFundDetailBinding
import se.belleto.calritix.feature.fundDetail.extentions.toOakText
import se.belleto.calritix.feature.fundDetail.ui.adapter.ContentAdapter
import se.belleto.calritix.feature.fundDetail.ui.adapter.OverviewAdapter
import se.belleto.calritix.feature.fundDetail.ui.model.HoldingsData
import se.belleto.calritix.feature.fundDetail.ui.view.favorites.setupFavoriteStarHost
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailAction
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundDetailUDFViewModel
import se.belleto.calritix.savingsinvestments.ui.model.BottomSheetDialogType
import se.belleto.calritix.savingsinvestments.viewmodel.FavoriteStarViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration

class FundDetailFragment : Fragment(R.layout.fragment_fund_detail) {

    /**
     * The fund is optional, so every use below goes through a null check, and without a fund
     * nothing is sent to the view model.
     */
    internal val navArgs: FundDetailsFragmentArgs by navArgs()
    internal val fundDetailViewModel: FundDetailUDFViewModel by viewModels()
    private val favoriteStarViewModel: FavoriteStarViewModel by viewModels { defaultViewModelProviderFactory }

    /**
     * The tab's position is sent as the index, so the order in which onViewCreated adds the tabs
     * decides which tab each index refers to.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            fundDetailViewModel.onAction(FundDetailAction.OnSelectedTab(tab.position))
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // No operation
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // No operation
        }
    }

    /**
     * The collector reads both adapters directly, so they are built once per fragment instance and
     * kept across view recreation.
     */
    internal val overviewAdapter = OverviewAdapter { type -> onOpenBottomSheet(type) }

    /**
     * The callbacks are positional, so their order must match ContentAdapter's constructor
     * parameters; chip and read-more clicks go to the view model and the rest navigate.
     */
    internal val contentAdapter = ContentAdapter(
        { info -> onOpenWebView(info.url) },
        { chip -> fundDetailViewModel.onAction(FundDetailAction.OnSelectedChip(chip)) },
        { data -> fundDetailViewModel.onAction(FundDetailAction.OnReadMoreClicked(data)) },
        ::onOpenBottomSheet,
        ::onCountryDistributionClicked,
        ::onOpenWebView,
        ::navigateToEtiDetail
    )

    override fun onResume() {
        super.onResume()
        // Registering with the same key replaces any earlier listener, so calling this on every
        // resume leaves one listener, which re-sends the primary fund when a "requestFund" result
        // arrives.
        setFragmentResultListener("requestFund") { _, _ ->
            navArgs.fundDetail?.let { fund ->
                fundDetailViewModel.onAction(FundDetailAction.OnSetPrimaryFund(fund))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both favorite-list results trigger a reload of the star state for the current fund.
        setFragmentResultListener("requestFirstFavoriteListCreated") { _, _ ->
            favoriteStarViewModel.loadFavoriteState(navArgs.fundDetail?.fundId.orEmpty())
        }

        setFragmentResultListener("requestFavoriteListSelection") { _, _ ->
            favoriteStarViewModel.loadFavoriteState(navArgs.fundDetail?.fundId.orEmpty())
        }

        // Sets the primary fund and records the analytics event on each view creation, including
        // after the view is recreated.
        navArgs.fundDetail?.let { fundDetail ->
            fundDetailViewModel.onAction(FundDetailAction.OnSetPrimaryFund(fundDetail))
            AnalyticsFundDetails.trackFundDetails(fundDetail.name, fundDetail.category)
        }

        val binding = FragmentFundDetailBinding.bind(view)
        val tabLayout = binding.tabLayout
        val toolbar = binding.toolbar

        // Tabs are added in the order About, Trading info, Details, Documents, which gives them
        // positions 0 to 3.
        tabLayout.newTab().setText(R.string.fund_detail_tab_about).also { tab ->
            tabLayout.addTab(tab)
        }
        tabLayout.newTab().setText(R.string.fund_details_tab_trading_info).also { tab ->
            tabLayout.addTab(tab)
        }
        tabLayout.newTab().setText(R.string.fund_details_tab_details_key_metrics).also { tab ->
            tabLayout.addTab(tab)
        }
        tabLayout.newTab().setText(R.string.fund_details_tab_documents).also { tab ->
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // Falls back to an empty id when no fund was passed.
        val fundId = navArgs.fundDetail?.fundId.orEmpty()

        val onFavoriteClick: () -> Unit = { favoriteStarViewModel.onFavoriteClicked() }

        // The favorites menu is inflated only for a logged-in session; its item starts hidden and
        // its click goes to the star view model.
        if (sessionStore.session.isLoggedIn) {
            toolbar.menu?.clear()
            toolbar.inflateMenu(R.menu.menu_fund_details)
            toolbar.menu.findItem(R.id.favorite_icon)?.let { item ->
                item.isVisible = false
                item.setOnMenuItemClickListener {
                    onFavoriteClick()
                    true
                }
            }
        }

        // Passes the star host two callbacks: one opens list selection for a given list id and one
        // shows a short Snackbar.
        setupFavoriteStarHost(
            fundId,
            favoriteStarViewModel,
            { listId ->
                navigateSafe(FundDetailFragmentDirections.toFavoriteListSelection(listId))
            },
            { message ->
                Snackbar.make(binding.root, message, Snackbar.LENGTH_SHORT).show()
            }
        )

        favoriteStarViewModel.loadFavoriteState(fundId)

        binding.overviewRecyclerView.adapter = overviewAdapter
        // With no item animator, the overview sections are swapped in without animation when a
        // state updates them.
        binding.overviewRecyclerView.itemAnimator = null

        binding.contentRecyclerView.adapter = contentAdapter
        // Divider rules apply per layout: the header-action layout gets false, the list-item
        // layout gets true, and no divider is drawn before the first item.
        val decorationBuilder = OakItemDecoration.Builder(requireContext())
        decorationBuilder.decoration.showFirstDivider = false
        decorationBuilder.addLayout(R.layout.oak_header_action_layout, false)
        decorationBuilder.addLayout(R.layout.oak_list_item, true)
        binding.contentRecyclerView.addItemDecoration(decorationBuilder.decoration)

        toolbar.setupBreadcrumbToolbar(navArgs.fundDetail?.name.toOakText()) {
            findNavController().popBackStack()
        }

        // Collecting in the view lifecycle scope stops both flows when the view is destroyed; each
        // collect suspends indefinitely, so state and effects need separate child coroutines to
        // run side by side.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectState(binding) }
            launch { collectEffect() }
        }
    }

    private suspend fun collectState(binding: FragmentFundDetailBinding) {
        fundDetailViewModel.state.collect(FundDetailStateCollector(binding, this))
    }

    /**
     * Each effect is passed straight to navigateSafe as the navigation target.
     */
    private suspend fun collectEffect() {
        fundDetailViewModel.effect.collect { effect ->
            navigateSafe(effect)
        }
    }

    /**
     * isExpanded defaults to false, so adapter callbacks that pass only a type open the bottom
     * sheet in its default state.
     */
    internal fun onOpenBottomSheet(type: BottomSheetDialogType, isExpanded: Boolean = false) {
        navigateSafe(FundDetailFragmentDirections.toBottomSheetDialogFragment(type, isExpanded))
    }

    internal fun onOpenWebView(url: String) {
        navigateSafe(FundDetailFragmentDirections.toWebViewFragment(url))
    }

    private fun navigateToEtiDetail(holding: HoldingsData) {
        navigateSafe(FundDetailFragmentDirections.toEtiDetailFragment(holding))
    }

    private fun onCountryDistributionClicked() {
        navigateSafe(ActionOnlyNavDirections(R.id.toCountryDistributionFragment))
    }
}
