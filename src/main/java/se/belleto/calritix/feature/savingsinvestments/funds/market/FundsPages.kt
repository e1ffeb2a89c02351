/*
 * Provides simple list pages for the funds area, plus helpers that show such a page over the
 * current one or in its place. Every page shares one base: a RecyclerView root with a white,
 * clickable background and a Groupie adapter that is cleared whenever the view is created.
 * Subclasses call super.onViewCreated first and then add their rows. Link rows start the fund list
 * or monthly savings activities. The portfolio page rebuilds its rows from a holdings view model
 * every time that model's state changes.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsOverviewViewModel
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** Shows [fragment] over this page, in the same container; back returns to this page. */
internal fun AwesomeFragment.presentFragment(fragment: AwesomeFragment) {
    // Uses this fragment's id as the container for the new fragment, so it lands in the same
    // container.
    awesomeActivity?.addFragment(fragment, id, true, true, 0, 0)
}

/** Shows [fragment] in place of this page; back returns to this page. */
internal fun AwesomeFragment.openFragment(fragment: AwesomeFragment) {
    // Same container as presentFragment, but through showFragment rather than addFragment.
    awesomeActivity?.showFragment(fragment, id, true, true, 0, 0)
}

/** A page of items on the funds page's background. */
abstract class FundsListPageFragment : AwesomeFragment() {
    /**
     * The layout's root must be a RecyclerView; onViewCreated casts the view to one.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view_wrapped

    /**
     * The adapter is a field, so it outlives the view when the page goes to the back stack and
     * comes back.
     */
    protected val adapter = GroupAdapter<GroupieViewHolder>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because a presented page lies over the previous one, a white background and a clickable
        // root keep that page from showing through and from receiving taps.
        view.setBackgroundResource(android.R.color.white)
        view.isClickable = true
        (view as RecyclerView).layoutManager = LinearLayoutManager(view.context)
        // Without clearing, a recreated view would append its rows a second time to the surviving
        // adapter.
        adapter.clear()
        view.adapter = adapter
    }

    /**
     * Returns two groups, a tappable row and a full-bleed divider under it, so each link is added
     * with addAll.
     */
    protected fun link(text: Int, onClick: () -> Unit): List<Item<*>> =
        listOf(OakListItem(firstLineConfig = TextConfig(OakText(text)), onItemClick = onClick), OakFullBleedDividerItem())
}

/** "Choose from the fund list": the fund list, whole or on one of its filters. */
class FundLinkFragment : FundsListPageFragment() {
    /**
     * Five links, each opening the fund list activity on its own filter, in the order listed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.add(OakHeaderItem(R.string.sni_funds_choose_from_fund_list))
        listOf(
            R.string.sni_funds_show_fund_list to FundListNavigation.Filter.ALL_FUNDS,
            R.string.sni_funds_best_performance_5_years to FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS,
            R.string.sni_funds_best_performance_3_months to FundListNavigation.Filter.PERFORMANCE_3_MONTHS_FUNDS,
            R.string.sni_funds_best_performance_index_funds to FundListNavigation.Filter.INDEX_FUNDS,
            R.string.sni_funds_best_performance_lowest_fee to FundListNavigation.Filter.LOWEST_FEE_FUNDS,
        ).forEach { (text, filter) ->
            adapter.addAll(link(text) { startActivity(FundListNavigation.createIntent(requireContext(), filter, null)) })
        }
    }
}

/** "Your funds": the funds the customer holds, account by account, at their market value. */
class ShowFundPortfolioFragment : FundsListPageFragment() {
    /**
     * Scoped to this fragment, so the holdings state is not shared with other pages.
     */
    private val holdingsViewModel: SavingsInvestmentsOverviewViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every state update clears the list and rebuilds it. With no portfolios, only the header
        // shows. Only holdings whose instrumentType is "FUND" are listed, each with its account's
        // name and formatted market value.
        holdingsViewModel.uiState.observe(viewLifecycleOwner) { state ->
            adapter.clear()
            adapter.add(OakHeaderItem(R.string.sni_funds_your_funds))
            state.portfolios?.forEach { portfolio ->
                portfolio.holdings.orEmpty().filter { it.instrumentType == "FUND" }.forEach { holding ->
                    adapter.add(
                        OakListItem(
                            firstLineConfig = TextConfig(OakText(holding.name)),
                            secondLineConfig = TextConfig(OakText(portfolio.name)),
                            rightValueConfig = ValueConfig(OakText(holding.marketValue?.toDouble()?.formatAmount())),
                        )
                    )
                }
            }
        }
        // Called after the observer is attached, so the refreshed state is the one drawn.
        holdingsViewModel.refresh()
    }
}

/** The funds overview of the newer design: the fund list and monthly savings. */
class FundOverviewPageFragment : FundsListPageFragment() {
    /**
     * Two links, to the whole fund list and to monthly savings.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.add(OakHeaderItem(R.string.sni_funds_overview_page))
        adapter.addAll(link(R.string.sni_funds_show_fund_list) {
            startActivity(FundListNavigation.createIntent(requireContext(), FundListNavigation.Filter.ALL_FUNDS, null))
        })
        adapter.addAll(link(R.string.regular_investments_title) { startActivity(MonthlySavingsNavigation.createIntent(requireContext())) })
    }
}
