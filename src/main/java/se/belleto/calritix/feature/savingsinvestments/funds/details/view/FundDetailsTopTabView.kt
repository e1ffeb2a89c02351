/*
 * Shows one of three sibling lists in this view's parent (overview, details, more info) according
 * to a selected-tab index shared through a data cache. Selecting a tab writes its position into
 * the cache's selectedTabIndex LiveData, and an observer on that LiveData shows the matching list
 * and hides the other two. The cache and the observer are set up only while the view is attached,
 * and the observer is removed on detach.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.FundMarketDetailsDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.fundMarketDetailsDataCache
import se.belleto.calritix.ui.tab.OakTabLayout

class FundDetailsTopTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Nullable because findViewById may find no tab strip. The listener added here writes to
     * dataCache, which stays null until onAttachedToWindow, so any selection made before attach is
     * dropped.
     */
    private val tabLayout = inflate(context, R.layout.fund_details_top_tab_layout, this)
        .findViewById<OakTabLayout>(R.id.fundDetailsTopTab)?.apply {
        setupTabSelectionListener(this)
    }

    private var dataCache: FundMarketDetailsDataCache? = null
    private val observer: (Int?) -> Unit = {
        updateRecyclerVisibility()
    }

    private fun setupTabSelectionListener(tabLayout: TabLayout) {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (dataCache?.selectedTabIndex as? MutableLiveData<Int>)?.value = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun updateRecyclerVisibility() {
        val value = dataCache?.selectedTabIndex?.value
        // Tab 1 shows the details list, tab 2 the more-info list, anything else the overview.
        val visibilityViewId = when (value) {
            1 -> R.id.detailsRecyclerView
            2 -> R.id.moreInfoRecyclerView
            else -> R.id.overviewRecyclerView
        }
        // Example: index 2 makes moreInfoRecyclerView VISIBLE and the other two GONE, while a null
        // index shows the overview.
        setChildVisibility(R.id.overviewRecyclerView, visibilityViewId)
        setChildVisibility(R.id.detailsRecyclerView, visibilityViewId)
        setChildVisibility(R.id.moreInfoRecyclerView, visibilityViewId)
    }

    private fun setChildVisibility(viewId: Int, visibilityViewId: Int) {
        // The lists are looked up in the parent, not inside this view, so nothing changes while
        // there is no ViewGroup parent.
        val parentId = parent as? ViewGroup
        val view = parentId?.findViewById<View>(viewId)
        view?.visibility = if (viewId == visibilityViewId) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        dataCache = fundMarketDetailsDataCache(context)
        updateRecyclerVisibility()
        tabLayout?.apply {
            // Selects the cached index, or INITIAL_INDEX when none is stored, before the observer
            // is registered.
            val index = dataCache?.selectedTabIndex?.value ?: INITIAL_INDEX
            selectTab(getTabAt(index), true)
        }
        // observeForever has no lifecycle owner, so only the removal in onDetachedFromWindow stops
        // the LiveData from holding and updating this view.
        dataCache?.selectedTabIndex?.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dataCache?.selectedTabIndex?.removeObserver(observer)
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
