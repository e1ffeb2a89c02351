package se.belleto.calritix.lending.overview.presentation.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.google.android.material.tabs.TabLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.lending.interestrates.presentation.InterestRatesFragment
import se.belleto.calritix.lending.newloan.ChooseNewLoanTypeFragment
import se.belleto.calritix.lending.overview.presentation.fragment.LoanOverviewFragment

/**
 * The loans' title bar, whose menu button opens the drawer, and the loan tabs; the selected tab's screen is
 * shown below them as a child of this fragment.
 */
class LoanOverviewTabFragment : Fragment(R.layout.fragment_loan_overview_tabs) {

    /** The tabs in order: title and the screen it shows. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.loan_overview_tab_title to { LoanOverviewFragment() },
        R.string.interest_rates_tab_title to { InterestRatesFragment() },
        R.string.new_loan_tab_title to { ChooseNewLoanTypeFragment() },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.drawer_loans)
            setNavigationIcon(R.drawable.ic_menu_24dp)
            setNavigationContentDescription(R.string.start_page_open_menu)
            setNavigationOnClickListener {
                (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
            }
        }
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        tabs.forEach { (title, _) -> tabLayout.addTab(tabLayout.newTab().setText(title), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) {
                recyclerView?.smoothScrollToPosition(0)
            }
        })
        if (savedInstanceState == null) tabLayout.getTabAt(0)?.select() else Unit
    }

    /** The list of the tab shown, scrolled to its top when its tab is tapped again. */
    private var recyclerView: RecyclerView? = null

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    /** Selects the "new loan" tab, as the overview's shortcut asks. */
    fun showNewLoanTab() {
        view?.findViewById<TabLayout>(R.id.tabs)?.getTabAt(tabs.indexOfFirst { it.first == R.string.new_loan_tab_title })?.select()
    }

    private fun showTab(position: Int) {
        childFragmentManager.commit { replace(R.id.tab_content, tabs[position].second()) }
    }
}
