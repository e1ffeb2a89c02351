/*
 * A horizontal layout that wraps a Material TabLayout, shows one tab per overview filter and
 * reports user tab selections through a callback. bind must run before any selection can be
 * reported, because it sets the lateinit callback and filter provider. Tabs and the selection
 * listener are created only on the first bind; later binds only reselect the filter the provider
 * returns. The nested listener reads the view's flag to tell bind's own selection apart from user
 * taps.
 */
package se.belleto.calritix.feature.insurance.activity.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilter
import se.belleto.calritix.feature.insurance.activity.overview.model.OverviewFilterTabs
import se.belleto.calritix.feature.insurance.databinding.OverviewFilterTabsBinding

internal class OverviewFilterTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, 0) {

    /**
     * Inflates the tab layout into this view as soon as the view is constructed.
     */
    val binding = OverviewFilterTabsBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Stays null until bind runs, and notifyFilterSelected returns without calling back while it
     * is null.
     */
    var tabs: OverviewFilterTabs? = null
        private set
    private lateinit var filterProvider: () -> OverviewFilter

    /** The provider of the selected filter, once [bind] has run. */
    val selectedFilterProvider: (() -> OverviewFilter)?
        get() = if (::filterProvider.isInitialized) filterProvider else null
    private lateinit var tabSelectedCallback: (OverviewFilter) -> Unit

    /**
     * This is needed because selecting a tab will trigger the tab listener and perform the callback.
     * Since we use one-way data binding, we don't want to perform the callback when selecting it initially
     * but only when the user triggers it themselves
     */
    private var suppressTabListener = true

    fun bind(
        filters: OverviewFilterTabs,
        filterProvider: () -> OverviewFilter,
        tabSelectedCallback: (OverviewFilter) -> Unit
    ) {
        tabs = filters
        this.filterProvider = filterProvider
        this.tabSelectedCallback = tabSelectedCallback

        with(binding.tabLayout) {
            // Tabs are built only while the layout is empty, so calling bind again adds no
            // duplicate tabs or listeners. A filter whose title is null gets no tab.
            if (tabCount == 0) {
                tabs?.filters()?.forEach { filter ->
                    filterTitle(filter)?.let {
                        val tab = newTab().apply { text = it }
                        addTab(tab)
                    }
                }
                OverviewFilterTabSelectedListener(this@OverviewFilterTabsView).let {
                    addOnTabSelectedListener(it)
                }
            }

            // The flag is cleared around the programmatic select so the listener ignores it, then
            // set back so later user taps reach the callback.
            suppressTabListener = false

            val selectedFilter = filterProvider()
            tabs?.let {
                // If the provider's filter is missing from filters(), indexOf gives -1 and
                // getTabAt returns null for that index.
                selectTab(getTabAt(it.filters().indexOf(selectedFilter)), true)
            }

            suppressTabListener = true
        }
    }

    private fun TabLayout.Tab.notifyFilterSelected() {
        // Maps the tab position back to the filter at the same index in filters().
        tabSelectedCallback(tabs?.filters()?.get(position) ?: return)
    }

    /**
     * Returns null only when the root view has no resources. The when must cover every filter
     * because its value is returned, so each new filter value needs a branch here.
     */
    fun filterTitle(filter: OverviewFilter): String? {
        return binding.root.resources?.let { resources ->
            when (filter) {
                OverviewFilter.OVERVIEW -> resources.getString(R.string.overview_tab_overview)
                OverviewFilter.HOME -> resources.getString(R.string.overview_tab_home)
                OverviewFilter.VEHICLE -> resources.getString(R.string.overview_tab_vehicle)
                OverviewFilter.LIFE_AND_HEALTH -> resources.getString(R.string.overview_tab_life_and_health)
            }
        }
    }

    internal class OverviewFilterTabSelectedListener(private val root: OverviewFilterTabsView) :
        TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // do nothing
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // do nothing
        }

        /**
         * Forwards to the view's callback only when the flag is true, which is outside bind's own
         * selection.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // The flag is false while a tab is being selected programmatically
            if (!root.suppressTabListener) {
                return
            }

            // with(root) brings the view's private extension into scope for the tab.
            with(root) { tab?.notifyFilterSelected() }
        }
    }
}
