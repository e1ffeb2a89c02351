/*
 * Shows the favorites variant of the shared market instrument list. It fixes the list type and
 * key, and wires the toolbar, search, reminder and submenu onto the bound layout. It then hands
 * the recycler view, swipe refresh and loading indicator to the base class through
 * onMarketListFragmentViewCreated. Navigation requests arrive in navigate as
 * MarketListInstrumentsNavigationTarget values, and the favorite-list targets become destinations
 * from FavoritesListFragmentDirections. In onCreate, on first creation only, a boolean extra on
 * the hosting activity's intent makes it launch a separate settings activity.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSearchEditAndReminder
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupSubmenu
import se.belleto.calritix.feature.savingsinvestments.common.submenu.SavingsInvestmentsSubmenuItem
import se.belleto.calritix.feature.savingsinvestments.databinding.FragmentSavingsInvestmentSecurityBinding
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.FavoriteListSelectionBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsBaseFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsNavigationTarget
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListType
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.utils.OakText
import androidx.navigation.ActionOnlyNavDirections

class FavoritesListFragment : MarketListInstrumentsBaseFragment(R.layout.fragment_savings_investment_security) {

    override val marketListType: MarketListType
        get() = MarketListType.FAVORITES

    override val listTypeKey: String
        get() = "favorites"

    /**
     * Only FavoriteListSelection, CreateFavoriteList and EditFavoriteList lead anywhere. Any other
     * target falls to the empty else branch and is dropped silently, so a new target type needs
     * its own branch here.
     */
    override fun navigate(target: MarketListInstrumentsNavigationTarget) {
        when (target) {
            is MarketListInstrumentsNavigationTarget.FavoriteListSelection -> {
                // Each favorite list becomes a selection row that is flagged selected when its id
                // equals selectedListId. For lists with ids a and b and a selectedListId of b, the
                // flags are false and true. A selectedListId that matches no id leaves every row
                // unselected.
                val lists = target.favoriteLists.map {
                    FavoriteListSelectionBottomSheetFragment.FavoriteList(
                        it.id,
                        it.name,
                        it.id == target.selectedListId
                    )
                }
                // The rows are wrapped in a single FavoriteLists value because the selection sheet
                // receives them as one "data" argument.
                val data = FavoriteListSelectionBottomSheetFragment.FavoriteLists(lists)
                navigateTo(FavoritesListFragmentDirections.toFavoriteListSelectionBottomSheetFragment(data))
            }
            // Both create and edit open the same dialog destination. Create passes no arguments,
            // so listId and listName stay null, while edit passes the target's id and name.
            MarketListInstrumentsNavigationTarget.CreateFavoriteList ->
                navigateTo(FavoritesListFragmentDirections.toCreateOrEditFavoriteListDialogFragment())
            is MarketListInstrumentsNavigationTarget.EditFavoriteList ->
                navigateTo(FavoritesListFragmentDirections.toCreateOrEditFavoriteListDialogFragment(target.listId, target.listName))
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Opens the favorites settings when the activity was started to activate offline mode
        if (savedInstanceState == null) {
            // Because savedInstanceState must be null, this runs only on first creation, so a
            // fragment recreated after a configuration change does not launch the settings
            // activity again. A missing intent or an absent extra, which reads as false, does
            // nothing.
            activity?.intent?.let { intent ->
                if (intent.getBooleanExtra("se.belleto.calritix.feature.savingsinvestments.favorites.FavoritesActivity.extraContinueToSettingsToActivateOfflineMode", false)) {
                    // Context is null when the fragment is detached, and then nothing happens.
                    // The favourites' settings are opened by their class name.
                    context?.let { context: Context ->
                        Navigator.createIntent(context, "se.belleto.calritix.feature.savingsinvestments.favorites.FavoritesSettingsActivity")
                            .also { startActivity(it) }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is bound rather than inflated because the layout is already given to the base
        // constructor. All setup below runs with the binding as receiver, which is why fragment
        // members are reached through this@FavoritesListFragment.
        FragmentSavingsInvestmentSecurityBinding.bind(view).run {
            setupSearchEditAndReminder(
                toolbar = toolbar,
                onSearchClick = { onSearchMenuClick() },
                onReminderClick = this@FavoritesListFragment::onClickReminder
            )
            // The feature flag picks how the title and back navigation are set. When it is
            // enabled, the toolbar's navigation action goes to the activity's back dispatcher;
            // otherwise setupNavigationIcon applies the same title.
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                toolbar.setupToolbar(OakText(R.string.sni_generic_sni_title)) {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            } else {
                this@FavoritesListFragment.setupNavigationIcon(OakText(R.string.sni_generic_sni_title))
            }
            // The string is the submenu path for this screen.
            this@FavoritesListFragment.setupSubmenu(
                submenu,
                SavingsInvestmentsSubmenuItem.FAVORITES,
                "savings-investments/favourites",
                true
            )
            // This runs last, after the toolbar and submenu are configured, and passes the list,
            // refresh and loading views to the base class.
            onMarketListFragmentViewCreated(recyclerView, swipeRefresh, loadingIndicator)
        }
    }

    /**
     * The reminder sheet is opened through a bare action id, since this action carries no
     * arguments.
     */
    private fun onClickReminder() {
        navigateTo(ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment))
    }
}
