/*
 * Shows a two-tab switch between even and manual allocation that follows evenlySelected in the
 * user data. The tabs are created once per view in createViewHolder and held on the item. Bind
 * observes evenlySelected with observeForever, selects the tab that matches its current value and
 * then reattaches a selection listener. Unbind removes the observer.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.AmountPresetSelectListener
import se.belleto.calritix.feature.monthlysavings.model.getMonthlySavingsSingleton
import se.belleto.calritix.ui.tab.OakTabLayout

class CartTabItem : Item<ViewHolder>() {

    /**
     * Filled only in createViewHolder; while it is null, bind's safe calls skip the tab selection.
     */
    var tabLayout: OakTabLayout? = null
    var evenlyTab: TabLayout.Tab? = null
    var manuallyTab: TabLayout.Tab? = null
    private var removeEvenlyObserver: (() -> Unit)? = null

    override fun getLayout(): Int = R.layout.item_oak_tab_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val userData = getMonthlySavingsSingleton(viewHolder.itemView.context)?.userData
        // Drops the observer from an earlier bind so evenlySelected keeps one observer from this
        // item.
        removeEvenlyObserver?.invoke()
        val evenlySelected = userData?.evenlySelected
        val evenlyObserver = AmountPresetSelectListener(25, userData, this)
        evenlySelected?.observeForever(evenlyObserver)
        removeEvenlyObserver = { evenlySelected?.removeObserver(evenlyObserver) }
        val tabSelectionListener = CartTabSelectionListener(userData, this, viewHolder)

        // For example, true selects the evenly tab, while false or null selects the manual tab.
        val selectedTab = if (userData?.evenlySelected?.value == true) evenlyTab else manuallyTab
        // Listeners are cleared first so that selecting the tab does not notify them
        tabLayout?.clearOnTabSelectedListeners()
        // The true argument also moves the selection indicator.
        tabLayout?.selectTab(selectedTab, true)
        tabLayout?.addOnTabSelectedListener(tabSelectionListener)
    }

    override fun unbind(viewHolder: ViewHolder) {
        removeEvenlyObserver?.invoke()
        removeEvenlyObserver = null
        super.unbind(viewHolder)
    }

    /**
     * Tabs are added here, once per created view, so rebinding never adds them again; the evenly
     * tab comes first and the manual tab second.
     */
    override fun createViewHolder(itemView: View): ViewHolder {
        val viewHolder = ViewHolder(itemView)
        tabLayout = itemView.findViewById(ViewIds.tabLayoutId)
        evenlyTab = tabLayout?.newTab()?.setText(R.string.sni_monthly_savings_allocate_evenly_tab_text)
        manuallyTab = tabLayout?.newTab()?.setText(R.string.sni_monthly_savings_allocate_manually_tab_text)
        evenlyTab?.let { tabLayout?.addTab(it) }
        manuallyTab?.let { tabLayout?.addTab(it) }
        return viewHolder
    }
}
