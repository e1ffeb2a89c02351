/*
 * Builds a two-column fund market screen from five Groupie sections, added in this order: a
 * closable risk attention message, popular filters, a middle slot, more filters, and a bottom
 * slot. Every filter tap goes through openFundList, which starts the filtered search activity with
 * one FundListNavigation filter. The middle and bottom slots are filled by the recommendation
 * observers after fetchRecommendations("FUNDS") runs. riskMessageClosed is the one shared flag for
 * the risk message: onViewCreated restores it, onClose sets it, onResume and onClose copy it into
 * the session's dismissed messages when logged in, and onSaveInstanceState keeps it across
 * recreation. One span lookup makes navigation cards half width, and the item decoration reuses it
 * so that only those cards get gaps.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.createFilteredSearchIntent
import se.belleto.calritix.general.Session
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.savingsinvestments.groupie.AttentionMessageItem
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakNavigationCardItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class FundsFragment : AwesomeFragment(), OakAttentionMessage.OakAttentionMessageListener {

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores riskMessageClosed and onViewCreated
         * reads it back.
         */
        private const val KEY_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED = "savedIsFundRiskAttentionMessageClosed"
        /**
         * Marker added to the session's dismissedMessages set. onViewCreated checks for it, and
         * onClose and onResume add it.
         */
        private const val FUNDS_RISK_ATTENTION_MESSAGE_TAG = "FundsRiskAttentionMessage"

        /**
         * Declared as a FundsFragment extension, so the click lambdas built in onViewCreated can
         * call it as if it were a member.
         */
        private fun FundsFragment.openFundList(filter: FundListNavigation.Filter) {
            startActivity(createFilteredSearchIntent(filter))
        }
    }

    /**
     * False means the risk message is shown. This class sets it to true and never back to false.
     */
    private var riskMessageClosed = false
    override fun getLayoutResId(): Int = R.layout.fragment_recycler_view_wrapped

    /**
     * Falls back to the simple Java name when the class has no qualified name, as with local or
     * anonymous classes.
     */
    fun getScreenName(): String =  this::class.qualifiedName ?: this::class.java.simpleName

    /**
     * The adapter and sections are fields, so they outlive the view. onDestroyView detaches the
     * sections so that the next onViewCreated can add them again without duplicates.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>()
    private val riskMessageSection = Section()
    private val popularFiltersSection = Section()
    private val moreFiltersSection = Section()
    private val middleSection = Section()
    private val bottomSection = Section()

    private val viewModel: NbaViewModel by viewModels()
    /**
     * The launcher callback repeats the same "FUNDS" recommendation fetch that onViewCreated
     * makes.
     */
    private val filterLauncher = registerNbaLauncher { viewModel.fetchRecommendations("FUNDS") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The message stays hidden if it was already closed in this session
        riskMessageClosed = if (Session.getInstance().dismissedMessages.contains(FUNDS_RISK_ATTENTION_MESSAGE_TAG)) {
            true
        } else {
            // On first creation there is no saved state, so the message starts visible. A Bundle
            // without the key also yields false.
            savedInstanceState?.getBoolean(KEY_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED) ?: false
        }

        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Two spans per row. Full-width items take both, so a navigation card takes half a
            // row.
            layoutManager = GridLayoutManager(view.context, 2).apply {
                // The decoration reads this same lookup, so the layout and the offsets agree on
                // which items are half width.
                spanSizeLookup = this@FundsFragment.spanSizeLookup
            }

            val spacing = view.context.resources.getDimensionPixelSize(R.dimen.oak_navigation_card_spacing_between_cards)
            val outerMargin = view.context.resources.getDimensionPixelSize(R.dimen.oak_navigation_card_margin_outside_cards)
            addItemDecoration(GridSpacingItemDecoration(spacing = spacing, outerMargin = outerMargin))
            // Inside apply a bare adapter would be the RecyclerView's own property, so the
            // fragment's adapter needs the qualified this.
            this.adapter = this@FundsFragment.adapter
        }

        // Section order is screen order. The recommendation slots sit between the popular filters
        // and the more filters, and after the more filters.
        adapter.apply {
            add(riskMessageSection)
            add(popularFiltersSection)
            add(middleSection)
            add(moreFiltersSection)
            add(bottomSection)
        }

        // Fills the risk section from the flag restored above, or leaves it empty.
        refreshRiskMessage()

        // The header and the divider take full rows, so the four cards start at span 0 and pair
        // up: 3 months next to 5 years, then sustainable next to index.
        popularFiltersSection.update(
            listOf(
                OakHeaderActionItem(
                    headerText = OakText(R.string.sni_funds_popular_filters),
                    actionText = OakText(R.string.sni_funds_show_fund_list),
                    onClickListener = { openFundList(FundListNavigation.Filter.ALL_FUNDS) }
                ),
                OakFullBleedDividerItem(),
                OakNavigationCardItem(
                    iconRes = R.drawable.ic_three_months,
                    titleText = OakText(R.string.sni_funds_best_performance_3_months),
                    clickListener = { openFundList(FundListNavigation.Filter.PERFORMANCE_3_MONTHS_FUNDS) }
                ),
                OakNavigationCardItem(
                    iconRes = R.drawable.ic_five_years,
                    titleText = OakText(R.string.sni_funds_best_performance_5_years),
                    clickListener = { openFundList(FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS) }
                ),
                OakNavigationCardItem(
                    iconRes = R.drawable.ic_sustainable_funds,
                    titleText = OakText(R.string.sni_funds_best_performance_sustainable_funds),
                    clickListener = { openFundList(FundListNavigation.Filter.SUSTAINABLE_FUNDS) }
                ),
                OakNavigationCardItem(
                    iconRes = R.drawable.ic_index_funds,
                    titleText = OakText(R.string.sni_funds_best_performance_index_funds),
                    clickListener = { openFundList(FundListNavigation.Filter.INDEX_FUNDS) }
                )
            )
        )

        // None of these items is a navigation card, so every one of them spans both columns.
        moreFiltersSection.update(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(R.string.sni_funds_more_filter_title),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_guided_funds), null), onItemClick = { openFundList(FundListNavigation.Filter.GUIDED_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_global), null), onItemClick = { openFundList(FundListNavigation.Filter.GLOBAL_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_lowest_fee), null), onItemClick = { openFundList(FundListNavigation.Filter.LOWEST_FEE_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_new_energy), null), onItemClick = { openFundList(FundListNavigation.Filter.NEW_ENERGY_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_new_technology), null), onItemClick = { openFundList(FundListNavigation.Filter.NEW_TECHNOLOGY_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_small_mid_cap), null), onItemClick = { openFundList(FundListNavigation.Filter.SMALL_MID_CAP_FUNDS) }),
                OakFullBleedDividerItem(),
                OakListItem(firstLineConfig = TextConfig(OakText(R.string.sni_funds_best_performance_sweden), null), onItemClick = { openFundList(FundListNavigation.Filter.SWEDEN_FUNDS) }),
                OakFullBleedDividerItem(),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(R.string.sni_funds_difficult_to_select_fund_title),
                OakFullBleedDividerItem(),
                OakActionCardImageTopBottomItem(
                    title = OakText(R.string.sni_funds_easy_fund_selection_card_title),
                    description = OakText(R.string.sni_funds_easy_fund_selection_card_description),
                    primaryButtonText = OakText(R.string.sni_funds_easy_fund_selection_card_button),
                    primaryButtonOnClick = { openFundList(FundListNavigation.Filter.EASY_SELECT_FUND) },
                    backgroundColor = R.color.sni_fund_market_action_card_background
                )
            )
        )

        // The keys "MIDDLE" and "BOTTOM" route recommendations into the two slot sections. The
        // RecyclerView passed here is the one configured above.
        setUpNbaObservers(
            mapOf("MIDDLE" to middleSection, "BOTTOM" to bottomSection),
            viewModel,
            filterLauncher,
            "savings-investments/funds",
            getView()?.findViewById<RecyclerView>(R.id.recycler_view)
        )

        // The first recommendation fetch for this screen. Later fetches come from the launcher
        // callback.
        viewModel.fetchRecommendations("FUNDS")
    }

    /**
     * A property initializer, so it exists from construction even though it is declared after
     * onViewCreated, which uses it.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Positions count across all sections flattened in add order. With the risk message
            // shown, positions 0 and 1 are the message and its spacer, 2 and 3 are the header and
            // divider (span 2), and 4 is the first card (span 1).
            return when (adapter.getItem(position)) {
                is OakNavigationCardItem -> 1
                else -> 2
            }
        }
    }

    /**
     * An inner class so it can reach the fragment's spanSizeLookup.
     */
    inner class GridSpacingItemDecoration(
        private val spacing: Int,
        private val outerMargin: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // This is NO_POSITION (-1) for a view that is not bound to an adapter item, such as
            // one being removed. The check below skips such views.
            val position = parent.getChildAdapterPosition(view)

            if (position >= 0) {
                val spanSize = spanSizeLookup.getSpanSize(position)
                // Full-width items keep the zero offsets from super. Only half-width cards get top
                // spacing and side margins.
                if (spanSize == 1) {
                    val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                    outRect.run {
                        top = spacing
                        // The left card gets outerMargin on the left and 0 on the right, and the
                        // right card gets spacing on the left and outerMargin on the right. The
                        // gap between the two cards is therefore exactly spacing.
                        left = if (spanIndex == 0) outerMargin else spacing
                        right = if (spanIndex == 1) outerMargin else 0
                    }
                }
            }
        }
    }

    /**
     * Called by the attention message when the user closes it.
     */
    override fun onClose() {
        riskMessageClosed = true
        // Records the dismissal only for a logged-in session. Otherwise the closed state lives
        // only in this fragment and its saved instance state.
        if (sessionStore.currentSession().isLoggedIn && riskMessageClosed) {
            Session.getInstance().dismissedMessages.add(FUNDS_RISK_ATTENTION_MESSAGE_TAG)
        }
        refreshRiskMessage()
    }

    /**
     * update replaces the whole section. When the message is closed, the empty list removes both
     * the message and its spacer.
     */
    private fun refreshRiskMessage() {
        riskMessageSection.update(
            mutableListOf<Item<*>>().apply {
                if (!riskMessageClosed) {
                    add(
                        AttentionMessageItem(
                            titleText = OakText(R.string.sni_fund_risk_info_title),
                            contentText = OakText(R.string.sni_fund_risk_info_text),
                            listener = this@FundsFragment
                        )
                    )
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
            }
        )
    }

    /**
     * Detaches the sections from the adapter that outlives the view, so the adds in onViewCreated
     * start from an empty adapter.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter.remove(riskMessageSection)
        adapter.remove(popularFiltersSection)
        adapter.remove(middleSection)
        adapter.remove(moreFiltersSection)
        adapter.remove(bottomSection)
    }

    override fun onResume() {
        super.onResume()
        // Carries a closed state, for example one restored from saved instance state, into the
        // session once the session is logged in.
        if (sessionStore.currentSession().isLoggedIn && riskMessageClosed) {
            Session.getInstance().dismissedMessages.add(FUNDS_RISK_ATTENTION_MESSAGE_TAG)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated when the session has no dismissal recorded.
        outState.putBoolean(KEY_IS_FUND_RISK_ATTENTION_MESSAGE_CLOSED, riskMessageClosed)
    }
}
