/*
 * Builds the savings settings screen as one Groupie list: a maintenance banner section, a spacer,
 * then the section field, which is filled from viewModel.sections through
 * SniSettingsSectionsMapper. The new-navigation flag decides how the toolbar is set up, and the
 * settings submenu entry is shown as selected. The binding lives only between onViewCreated and
 * onDestroyView, and setLoadingVisible acts on it only within that span. buildIntentItems and
 * buildNavigationItems each return a title row followed by a full-bleed divider; a tap on the row
 * either starts an activity or navigates.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSearchAndReminder
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.settings2.viewmodel.SniSettingsViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.groupie.SnpMaintenanceSection
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class SniSettingsFragment2 : Fragment(R.layout.fragment_savings_investment_security), ManagedFragment {

    init {
        // Created in the initializer with the fragment itself, before any view exists.
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * The same Section instance outlives each view and is added to the adapter built for each new
     * view. Being internal, it can be reached from elsewhere in the module.
     */
    internal val section = Section()
    /**
     * Scoped to this fragment through viewModels(), so it survives configuration changes while the
     * fragment lives.
     */
    private val viewModel: SniSettingsViewModel by viewModels()

    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: FragmentSavingsInvestmentSecurityBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentSavingsInvestmentSecurityBinding.bind(view)

        binding.toolbar.setupSearchAndReminder {
            navigate(ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment))
        }

        val recyclerView = binding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()

        val maintenanceSection = SnpMaintenanceSection()
        // The banner is added before the section goes into the adapter, so the adapter receives it
        // already filled.
        maintenanceSection.addEtiMaintenanceBanner()
        adapter.add(maintenanceSection)

        // The adapter order is maintenance section, then spacer, then the settings section, which
        // therefore always renders below the banner.
        adapter.add(OakSpaceItem())

        adapter.add(section)

        observeViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)
        recyclerView.adapter = adapter

        // A call to setLoadingVisible before this assignment finds the binding null and does
        // nothing.
        this.binding = binding

        // With the new navigation, the toolbar gets the title and a navigation click handler.
        // Otherwise, only the navigation icon and title are set up through the savings helper.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            this.binding?.toolbar?.setupToolbar(
                title = OakText(textRes = R.string.sni_generic_sni_title),
                onNavigationClick = ActionCallback(this)
            )
        } else {
            setupNavigationIcon(text = OakText(textRes = R.string.sni_generic_sni_title))
        }

        this.binding?.let {
            setupSubmenu(
                it.submenu,
                SavingsInvestmentsSubmenuItem.SETTINGS,
                "savings-investments/settings",
                true,
            )
        }

        // Because the observer is tied to viewLifecycleOwner, it stops at onDestroyView, so no
        // section update reaches a view that is gone.
        viewModel.sections.observe(viewLifecycleOwner, Observer(SniSettingsSectionsMapper(this)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * A search request reloads the view model's data instead of opening a search.
     */
    override fun onSearchRequested() {
        viewModel.refresh()
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        // Does nothing when no view exists, because binding is then null.
        binding?.loadingIndicator?.isVisible = isVisible
    }

    /**
     * With Integer.MAX_VALUE as the line limit, a long title wraps in full and is never cut off.
     * Each click starts the intent that was captured when the row was built.
     */
    fun buildIntentItems(@StringRes titleRes: Int, intent: Intent): List<Item<*>> =
        listOf(
            OakListItem(
                firstLineConfig = TextConfig(OakText(titleRes), maxLines = MaxLinesConfig(Integer.MAX_VALUE)),
                onItemClick = { startActivity(intent) },
            ),
            OakFullBleedDividerItem()
        )

    /**
     * Same as buildIntentItems, but the row navigates with the given directions instead of
     * starting an activity; a row whose screen is not in the graph (yet) leads nowhere.
     */
    fun buildNavigationItems(@StringRes titleRes: Int, direction: NavDirections): List<Item<*>> =
        listOf(
            OakListItem(
                firstLineConfig = TextConfig(OakText(titleRes), maxLines = MaxLinesConfig(Integer.MAX_VALUE)),
                onItemClick = { navigateSafely(direction) },
            ),
            OakFullBleedDividerItem()
        )
}
