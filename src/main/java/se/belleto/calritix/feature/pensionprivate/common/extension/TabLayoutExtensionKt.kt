/*
 * Fills a tab layout with three fixed tabs and wires up selection and click handling. The tabs are
 * added in the order of their labels, and the initial tab is picked by the TabViews ordinal, so
 * that enum's order must match. The selection listener passes only newly selected positions to the
 * caller.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.c_2
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.ui.tab.OakTabLayout

fun OakTabLayout.setupTabLayoutAndListener(
    tabSelectedListener: (Int) -> Unit,
    tabView: TabViews,
    fragmentActivity: FragmentActivity
) {
    newTab().apply { setText(R.string.pension_start_overview_tab_label) }.also { addTab(it) }
    newTab().apply { setText(R.string.pension_start_calculate_tab_label) }.also { addTab(it) }
    newTab().apply { setText(R.string.pension_start_consolidate_tab_label) }.also { addTab(it) }

    // The tab is selected before the listener is attached, so the initial selection does not call
    // tabSelectedListener.
    getTabAt(tabView.ordinal)?.select()

    object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tabSelectedListener(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    }.also { addOnTabSelectedListener(it) }

    // Walks the views of the layout's first child, cast to ViewGroup; if the cast fails, no
    // listener is set. Each view found gets a click listener built from c_2 with the activity and
    // 2.
    for (i in 0 until tabCount) {
        val view = (getChildAt(0) as? ViewGroup)?.getChildAt(i)

        view?.setOnClickListener(
            c_2(
                fragmentActivity,
                2
            )
        )
    }
}
