/*
 * Shows a security news screen: a sticky header, a latest-analyses section and a news list in one
 * RecyclerView, together with a toolbar, a submenu and pull-to-refresh. When the user is logged
 * in, news loading is chained behind entitlements. loadEntitlements registers a
 * NewsFragmentCallback observer, which calls loadNews when entitlements arrive. Logged-out users
 * get news loaded directly. Tapping show-more, an analysis or a news item goes through
 * navigateToNewsDetails, which packs NewsDetailsArgs into SecurityNewsFragmentDirections. The view
 * binding only lives from onViewCreated until onDestroyView.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateSafe
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarActions
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.favorites.ViewModelFactory
import se.belleto.calritix.feature.savingsinvestments.securities.news.sections.LatestAnalysesSection
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.groupie.EmptyStickyHeaderItem
import se.belleto.calritix.savingsinvestments.groupie.NewsListSection
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.savingsinvestments.model.NewsAnalysis
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.savingsinvestments.viewmodel.EntitlementsViewModel
import se.belleto.calritix.savingsinvestments.viewmodel.NewsViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class SecurityNewsFragment : Fragment(R.layout.fragment_savings_investment_security), ManagedFragment {

    /**
     * Cleared in onDestroyView, so every access goes through ?. and does nothing while no view
     * exists.
     */
    private var binding: FragmentSavingsInvestmentSecurityBinding? = null

    /**
     * Scoped to the nav_graph_security_news graph, so destinations within that graph share one
     * instance.
     */
    private val entitlementsLazy by navGraphViewModels<EntitlementsViewModel>(R.id.nav_graph_security_news)

    /**
     * Internal so NewsFragmentCallback can call loadNews on it.
     */
    internal val newsViewModel by viewModels<NewsViewModel>(factoryProducer = { ViewModelFactory() })
    /**
     * Created with the fragment rather than the view, and kept as a field so the
     * latestNewsLiveData observer can push updates into it.
     */
    private val newsSection =
        NewsListSection(this::userTappedShowMore, ::userSelectedNewsItem)

    /**
     * Holds the analysis tapped most recently.
     */
    private var selectedAnalysis: NewsAnalysis? = null

    private val analysisLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        selectedAnalysis?.let(newsViewModel::sendAnalysisReadReceipt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order of add calls fixes the list order: sticky header first, then analyses, then
        // news.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(EmptyStickyHeaderItem())
            add(LatestAnalysesSection(
                analyses = newsViewModel.noLanguageSelectedLiveData,
                clickListener = ::userSelectedAnalysisItem
            ))
            add(newsSection)
        }
        FragmentSavingsInvestmentSecurityBinding.bind(view).apply {
            // The first lambda opens the news settings bottom sheet and the second navigates up.
            setupToolbarActions(
                toolbar,
                {
                    navigateSafe(ActionOnlyNavDirections(R.id.toNewsSettingsBottomSheetFragment))
                },
                {
                    findNavController().navigateUp()
                }
            )
            recyclerView.run {
                this.adapter = adapter
            }
            // A pull-to-refresh takes the same path as the first load, so when logged in, news
            // reloads only after entitlements return.
            ManagedFragment.setupSwipeRefresh(swipeRefresh) {
                loadEntitlements()
            }
            // The decoration is skipped when no context is attached. Items of the oak_message_item
            // view type are passed to addIgnoreItemViewType, and drawByDefault is switched off.
            context?.let {
                val builder = OakItemDecoration.Builder(it)
                builder.addIgnoreItemViewType(R.layout.oak_message_item)
                builder.decoration.drawByDefault = false
                recyclerView.addItemDecoration(builder.decoration)
            }
            // Assigned only after setup, so the binding?.let blocks below see the finished
            // binding.
            binding = this
        }
        // The feature flag chooses between the newer toolbar setup and setupNavigationIcon, both
        // using the same title.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            binding?.let {
                setupToolbar(
                    toolbar = it.toolbar,
                    titleOakResource = OakText(R.string.sni_generic_sni_title),
                    onClickListener = {
                        findNavController().navigateUp()
                    }
                )
            }
        } else {
            setupNavigationIcon(OakText(R.string.sni_generic_sni_title))
        }
        binding?.let {
            setupSubmenu(
                it.submenu,
                SavingsInvestmentsSubmenuItem.NEWS,
                "savings-investments/news",
                true
            )
        }
        setUpManagedFragment(viewLifecycleOwner, adapter, newsViewModel, parentFragmentManager)
        setUpManagedFragment(viewLifecycleOwner, adapter, entitlementsLazy, parentFragmentManager)
        // Starts the initial load; news arrives through newsSection once latestNewsLiveData emits.
        loadEntitlements()
        newsViewModel.latestNewsLiveData.observe(
            viewLifecycleOwner,
            newsSection::updateNews
        )
    }

    /**
     * The observer is registered before loadEntitlements runs, so the arriving entitlements
     * trigger NewsFragmentCallback. A value the LiveData already holds is also delivered to the
     * new observer once it is active.
     */
    internal fun loadEntitlements() {
        if (sessionStore.currentSession().isLoggedIn) {
            // News is loaded once the entitlements have arrived.
            entitlementsLazy.entitlements.observe(viewLifecycleOwner, Observer(NewsFragmentCallback(this)))
            entitlementsLazy.loadEntitlements()
        } else {
            // Logged-out users have no entitlements step, so news loads straight away.
            newsViewModel.loadNews()
        }
    }

    /**
     * Opens details with no initial item and with the default market news title.
     */
    private fun userTappedShowMore() {
        navigateToNewsDetails(
            initialNewsId = null
        )
    }

    /**
     * Remembers the analysis and sends its read receipt before navigating. It passes the analysis
     * id as both initialNewsId and analysisId, and sets a flag to show a footnote when analyses
     * are empty.
     */
    private fun userSelectedAnalysisItem(analysis: NewsAnalysis) {
        selectedAnalysis = analysis
        newsViewModel.sendAnalysisReadReceipt(analysis)
        navigateToNewsDetails(
            initialNewsId = analysis.id,
            titleRes = R.string.overview_analysis_label,
            showFootnoteIfAnalysesAreEmpty = true,
            analysisId = analysis.id
        )
    }

    /**
     * Passes the whole visible list, so the details screen receives every news id, not just the
     * one tapped.
     */
    private fun userSelectedNewsItem(news: News, newsList: List<News>) {
        navigateToNewsDetails(
            initialNewsId = news.id,
            analyses = newsList
        )
    }

    /**
     * Each list entry becomes a nested NewsDetailsArgs carrying only its id and the same title
     * string. A null id becomes "", so for example ids ["a", null] become "a" and "".
     */
    private fun navigateToNewsDetails(
        initialNewsId: String?,
        @StringRes titleRes: Int = R.string.market_news_details_title,
        footnoteTitle: String? = null,
        showFootnoteIfAnalysesAreEmpty: Boolean = false,
        analysisId: String? = null,
        analyses: List<News> = emptyList()
    ) {
        navigateSafe(
            SecurityNewsFragmentDirections.ToNewsDetailsFragment(
                NewsDetailsArgs(
                    initialNewsId,
                    getString(titleRes),
                    footnoteTitle,
                    showFootnoteIfAnalysesAreEmpty,
                    analysisId,
                    analyses.map {
                        NewsDetailsArgs(
                            it.id.orEmpty(),
                            getString(titleRes)
                        )
                    }
                )
            )
        )
    }

    /**
     * Implements ManagedFragment's loading toggle. Once the view is destroyed it does nothing.
     */
    override fun setLoadingVisible(isVisible: Boolean) {
        binding?.apply {
            loadingIndicator.isVisible = isVisible
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep destroyed views reachable.
        binding = null
    }
}
