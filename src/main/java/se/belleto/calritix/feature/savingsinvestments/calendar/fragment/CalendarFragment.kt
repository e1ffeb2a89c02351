/*
 * Shows the savings calendar as one list. A single Groupie adapter holds the trading calendar,
 * today's reports, today's dividends and upcoming market events, between spacing items. The
 * sections are fields, so they outlive each view and are re-added to a fresh adapter whenever the
 * view is created again. The view state goes to observeViewState with that adapter. A tapped
 * report or dividend is written to the view model's selectedSecurityDetails. A tapped news item
 * navigates to news details. Under the new navigation, the toolbar's up action is stored in the
 * view model and runs only when the view state is not loading.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addTopSpace
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.calendar.section.TodaysDividendsSection
import se.belleto.calritix.feature.savingsinvestments.calendar.section.TodaysReportsSection
import se.belleto.calritix.feature.savingsinvestments.calendar.section.UpcomingMarketEventsSection
import se.belleto.calritix.feature.savingsinvestments.calendar.viewmodel.CalendarEvent
import se.belleto.calritix.feature.savingsinvestments.calendar.viewmodel.CalendarViewModel
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarNavigation
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.securities.common.section.TradingCalendarSection
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CalendarFragment : Fragment(R.layout.fragment_savings_investment_security), ManagedFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView; while it is null, setProgressVisible has
     * no effect.
     */
    private var binding: FragmentSavingsInvestmentSecurityBinding? = null
    /**
     * Scoped to this fragment, so pendingAction and the loading state outlive a recreated view.
     */
    internal val viewModel by viewModels<CalendarViewModel>()

    internal val tradingCalendarSection = TradingCalendarSection()
    /**
     * Reports and dividends share one click handler, which keeps only CalendarEvent values.
     */
    internal val todaysReportsSection = TodaysReportsSection(this::calendarEventClicked)
    internal val todaysDividendsSection = TodaysDividendsSection(this::calendarEventClicked)
    internal val upcomingMarketEventsSection = UpcomingMarketEventsSection(this::upcomingMarketEventsClicked)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the layout already inflated from the id passed to the Fragment constructor.
        val binding = FragmentSavingsInvestmentSecurityBinding.bind(view)
        val recyclerView = binding.recyclerView

        this.binding = binding

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            this.binding?.apply {
                // Up navigation goes through doOnPendingAction, so a tap while the calendar loads
                // is held back rather than run at once.
                toolbar.setupToolbar(
                    title = OakText(R.string.sni_generic_sni_title),
                    onNavigationClick = { doOnPendingAction { findNavController().navigateUp() } }
                )
            }
        } else {
            setupNavigationIcon(text = OakText(R.string.sni_generic_sni_title))
        }
        // The drawer opener is wired in both branches.
        setupToolbarNavigation(binding.toolbar) { showDrawer() }
        setupSubmenu(binding.submenu, SavingsInvestmentsSubmenuItem.CALENDAR, "savings-investments/calendar", true)

        // Without a context the list gets no item decoration; the header layouts are grouped for
        // the decoration.
        context?.let {
            OakItemDecoration.Builder(it)
                .showDefaultDecoration(false)
                .addGroup(R.layout.oak_table_header_item, R.layout.item_empty_sticky_header)
                .build()
                .apply { recyclerView.addItemDecoration(this) }
        }

        // The order of adds is the order on screen: top space, trading calendar, reports,
        // dividends, upcoming events, then a quad-size spacer at the bottom.
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            addTopSpace()

            add(tradingCalendarSection)
            add(todaysReportsSection)
            add(todaysDividendsSection)
            add(upcomingMarketEventsSection)
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }

        // Observation is tied to the view lifecycle, so it stops with onDestroyView.
        observeViewState(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        recyclerView.adapter = adapter

        setupBindings()
        // The loading LiveData drives the progress indicator through setProgressVisible.
        viewModel.loading.observe(viewLifecycleOwner) { setProgressVisible(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setProgressVisible(visible: Boolean) {
        binding?.apply {
            loadingIndicator.isVisible = visible
        }
    }

    override fun runPendingAction() {
        viewModel.run {
            // While loading, nothing runs and the action stays stored. For example, up tapped
            // during loading is kept and runs on the first call after loading ends.
            if (isViewStateLoading().not()) {
                pendingAction?.let {
                    // Cleared before invoking, so a call to runPendingAction from inside the
                    // action cannot run it a second time.
                    pendingAction = null
                    it.invoke()
                }
            }
        }
    }

    private fun upcomingMarketEventsClicked(news: News) {
        // A news item without an id returns early and navigates nowhere.
        NewsDetailsArgs(
            initialNewsId = news.id ?: return,
            title = getString(R.string.calendar_upcoming_market_events_full_article_title)
        ).let { navigate(CalendarFragmentDirections.toNewsDetailsFragment(it)) }
    }

    /** Runs [action] at once where the calendar has loaded; while it loads, [action] is kept for a later [runPendingAction]. */
    private fun doOnPendingAction(action: () -> Unit) {
        viewModel.pendingAction = action
        runPendingAction()
    }

    /** Opens the main menu of the hosting activity. */
    private fun showDrawer() {
        (activity as? NavigationDrawerCallbacks)?.getDrawerLayout()?.openDrawer(GravityCompat.START)
    }

    /** A report or dividend tapped: its security's page. */
    private fun calendarEventClicked(event: Any) {
        (event as? CalendarEvent)?.let { viewModel.selectedSecurityDetails.value = it }
    }
}
