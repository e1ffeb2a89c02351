/*
 * Shows the fund list through a FundListAdapter and passes item clicks, selection changes, filter
 * clicks and vertical scrolls out through nullable callback properties. The scroll listener is
 * attached at construction, but the adapter only exists after setup. setup takes user data and the
 * request cache from the activity-scoped singleton. Without these, it falls back to a fresh
 * FundListUserData built from an empty Intent. The three section properties reach into that
 * adapter.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.groupie.FundListAdapter
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListRequestCache
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListUserData
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class FundListView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    companion object {
        /**
         * Position scrolled to on every new response.
         */
        const val INITIAL_POSITION = 0
    }

    /**
     * The private forwarders read these at event time, so they may be set before or after setup; a
     * null callback drops the event.
     */
    var onFundItemClicked: ((Fund) -> Unit)? = null
    var onFundItemSelected: ((String, Boolean) -> Unit)? = null
    var onScrollVertically: (() -> Unit)? = null
    var onFilterButtonClicked: (() -> Unit)? = null

    // Section that holds the disclaimer, null while no FundListAdapter is set
    val disclaimerSection: Section?
        get() = (adapter as? FundListAdapter)?.bottomSection

    // Section that holds the operational messages, null while no FundListAdapter is set
    val operationalMessagesSection: Section?
        get() = (adapter as? FundListAdapter)?.middleSection

    // Section that shows TDE errors, null while no FundListAdapter is set
    val tdeErrorSection: Section?
        get() = (adapter as? FundListAdapter)?.topSection

    // Can be null; setupView then falls back to a default instance
    private var fundListUserData: FundListUserData? = null
    /**
     * When null, the adapter gets no cache and no scroll-to-top observer is registered.
     */
    private var fundListRequestCache: FundListRequestCache? = null


    private fun setupView(pageTitleText: OakText?) {
        setLayoutManager(LinearLayoutManager(context))
        // No dividers between the table's rows and header.
        BelletoItemDecoration.Builder(context)
            .excludeLayout(R.layout.oak_table_row_item)
            .excludeLayout(R.layout.oak_table_header_item)
            .build().also(::addItemDecoration)
        // A zero change duration makes item updates show without a change animation.
        itemAnimator?.apply {
            this.changeDuration = 0
        }

        // An empty Intent has no sort extra, so the fallback sorts by 5-year performance
        // descending.
        val userData = this.fundListUserData ?: FundListUserData(Intent())

        val fundListAdapter = FundListAdapter(
            userData,
            this.fundListRequestCache,
            pageTitleText,
            ::onFundItemClicked,
            { fund, isSelected -> onFundItemSelected((fund as Fund).fundId.orEmpty(), isSelected as Boolean) },
            ::onFilterClicked
        )

        this.adapter = fundListAdapter

        // Each response emission scrolls back to the top; an already held response triggers this
        // at once.
        fundListRequestCache?.responseLiveData?.observeForever {
            scrollToPosition(INITIAL_POSITION)
        }
    }

    /**
     * Each call adds another item decoration and another response observer.
     */
    fun setup(
        pageTitleText: OakText?
    ) {
        // If no singleton is found, the fields keep their previous values, which start as null.
        fundListActivityScopedSingleton(context)?.let {
            fundListUserData = it.userData
            fundListRequestCache = it.requestCache
        }
        setupView(pageTitleText)
    }

    private fun onFilterClicked() {
        onFilterButtonClicked?.invoke()
    }

    private fun onFundItemClicked(fund: Fund) {
        onFundItemClicked?.invoke(fund)
    }

    private fun onFundItemSelected(fundId: String, isSelected: Boolean) {
        onFundItemSelected?.invoke(fundId, isSelected)
    }

    private fun setupScrollListener() {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only vertical movement counts. An onScrolled with dy of zero, such as the one
                // RecyclerView sends after a layout change, is ignored.
                if (dy != 0) {
                    onScrollVertically?.invoke()
                }
            }
        })
    }

    /**
     * Runs after the property initializers, so scroll events are forwarded even before setup is
     * called.
     */
    init {
        setupScrollListener()
    }
}
