package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsBaseFragment

/**
 * Puts the search ([onSearchClick]), the editing of the favourite lists (the list's menu: new list, rename, remove,
 * default list) and the reminders ([onReminderClick]) on the toolbar of a favourites' list.
 */
fun MarketListInstrumentsBaseFragment.setupSearchEditAndReminder(
    toolbar: Toolbar,
    onSearchClick: () -> Unit,
    onReminderClick: () -> Unit
) {
    toolbar.menu.clear()
    toolbar.menu.add(R.string.p31_search).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            onSearchClick()
            true
        }
    }
    toolbar.menu.add(R.string.favorites_edit_lists).apply {
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            showFavoritesMenu(toolbar)
            true
        }
    }
    toolbar.menu.add(R.string.reminders_title).apply {
        setIcon(R.drawable.oak_ic_bell)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        setOnMenuItemClickListener {
            onReminderClick()
            true
        }
    }
}
