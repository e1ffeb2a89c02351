/*
 * Shows the screen before a fund search: a search entry row, then a sustainable-funds list with a
 * help link, then a growth-funds list. Each list lives in its own Section, so it can be rebuilt
 * without touching the others. At construction, both lists are filled with nothing, because the
 * data cache is not known yet. onViewCreated looks up the view model and the activity-wide data
 * cache and binds loading, error and operational-message output for the pre-display requests. It
 * also observes growthFunds and sustainableFunds, and FundSelectionCallback turns each emission
 * into a populateSection call.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.search

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.common.extensions.disableSwipeRefresh
import se.belleto.calritix.feature.savingsinvestments.common.extensions.formatPercent
import se.belleto.calritix.feature.savingsinvestments.common.extensions.getTrendColor
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.feature.savingsinvestments.components.search.SearchViewListItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.extensions.addMissingInformationItem
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsViewModel
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.obtainViewModel
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeOperationalMessageItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration
import java.util.LinkedHashMap

class FundSearchPreDisplayFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Null until onViewCreated. populateSection reads dataCache, so calls made before then exclude
     * no fund.
     */
    var viewModel: FundMarketDetailsViewModel? = null
    var dataCache: FundMarketDetailsDataCache? = null

    var recyclerView: RecyclerView? = null

    val adapter = GroupAdapter<GroupieViewHolder>()

    val searchSection = Section()
    val fundsSection = Section()

    /**
     * Left without an initializer and assigned in init, so both sections exist before
     * populateSection is called on them there.
     */
    val sustainableSection: Section
    val growthSection: Section

    init {

        val searchViewSection = Section()
        sustainableSection = Section()
        val sustainableLinkSection = Section()
        growthSection = Section()

        searchViewSection.add(SearchViewListItem(FundSearchPreDisplayAction(this, 1)))
        // With a null response and a null title, populateSection builds an empty list, so the
        // section starts blank.
        populateSection(sustainableSection, null, null, null)
        sustainableLinkSection.add(
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.sni_chart_comparison_sustainable_funds),
                clickListener = FundSearchPreDisplayAction(this, 2)
            )
        )
        populateSection(growthSection, null, null, null)

        // Adapter order sets screen order: error items land in searchSection at the top and
        // operational messages in fundsSection just below. Then come the search row, the
        // sustainable list, its link and the growth list.
        adapter.run {

            add(searchSection)
            add(fundsSection)

            // The search-view
            add(searchViewSection)

            add(sustainableSection)
            add(sustainableLinkSection)
            add(growthSection)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logged with an empty parameter map each time the view is created.
        Analytics.log("savings-investments/funds/compare-funds", LinkedHashMap())

        // viewModel
        viewModel = view.obtainViewModel()

        // dataCache
        dataCache = activity.obtainDataCache()

        // let is called on a nullable value without a safe call, so the block runs even when the
        // cache or its requests are null and passes null on to the bindings.
        dataCache?.preDisplayRequests.let { requests ->

            /**
             * Section bindings
             */
            bindLoadingIndicator(viewModel)

            observeErrorItems(requests, searchSection, null)
            observeOperationalMessageItems(requests, dataCache?.operationalMessage, fundsSection)

            observeRequestsCompletion(requests, FundSearchPreDisplayAction(this, 0), null)
        }

        /**
         * Setup of RecyclerView
         */
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {

            adapter = this@FundSearchPreDisplayFragment.adapter

            // Headers get no divider and list items do, and no divider is drawn after the last
            // row.
            addItemDecoration(
                BelletoItemDecoration.Builder(view.context)
                    .defaultDivider()
                    .drawLastDivider(false)
                    .defaultDivider()
                    .excludeLayout(R.layout.oak_header_layout)
                    .includeLayout(R.layout.oak_list_item, true)
                    .build()
            )
        }

        /**
         * Views
         */
        setupToolbarTitle(OakText(R.string.sni_chart_comparison_fund_compare_with_fund))
        disableSwipeRefresh()

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are registered again on the next onViewCreated.
        dataCache?.growthFunds?.observe(viewLifecycleOwner, Observer(FundSelectionCallback(this, 0)))

        dataCache?.sustainableFunds?.observe(viewLifecycleOwner, Observer(FundSelectionCallback(this, 1)))
    }

    /**
     * Builds a fresh item list and replaces the section's contents with it. A title id first adds
     * a header, a spacer and an explanatory sub-header, and fund rows or a missing-information
     * item follow.
     */
    fun populateSection(
        section: Section,
        fundsResponse: FundMarketInfoFundsResponse?,
        titleResId: Int?,
        fundClickAction: ((Fund) -> Unit)?
    ) {

        val newItems: List<Item<*>> = mutableListOf<Item<*>>().apply {

            titleResId?.let {

                add(
                    OakHeaderItem(
                        text = OakText(it)
                    )
                )

                add(
                    OakSpaceItem(
                        spacingSize = OakSpacingSize.DEFAULT
                    )
                )

                add(
                    OakSubHeaderItem(
                        text = OakText(R.string.sni_fund_details_search_explanation_text)
                    )
                )
            }

            // The fund whose id equals the cache's getFundId is filtered out of the list below.
            val visitedFundIds = dataCache?.getFundId()

            // There are three outcomes. A non-empty filtered list shows up to 14 fund rows. A
            // response whose list is null, empty or held only the excluded fund shows the
            // missing-information item. A null response adds no rows, only the title block if one
            // was given. For example, 20 funds with one matching the excluded id leave 19, of
            // which the first 14 appear.
            if (fundsResponse?.funds?.filterNot { it.id == visitedFundIds }.isNullOrEmpty() == false) {

                // Each row shows the fund name, empty if null, and its formatted growth percent.
                // getTrendColor picks the color, with oak_alias_text_high as the fallback when it
                // gives null. A click passes that fund to fundClickAction, and a null action makes
                // the click do nothing.
                fundsResponse?.funds?.filterNot { it.id == visitedFundIds }?.take(14)?.forEach { fund ->
                    add(
                        OakListItem(
                            textConfig = TextConfig(primary = OakText(fund.name.orEmpty()), null),
                            valueConfig = ValueConfig(
                                primary = OakText(formatPercent(resources, fund.growth?.percentPerformance)),
                                color = getTrendColor(fund.growth?.percentPerformance)
                                    ?: R.color.oak_alias_text_high
                            ),
                            notificationListener = { fundClickAction?.invoke(fund) }
                        )
                    )
                }
            } else if (fundsResponse != null) {

                addMissingInformationItem()
            }
        }

        // The true argument turns on move detection when the section diffs old items against new.
        section.update(newItems, true)
    }
}
