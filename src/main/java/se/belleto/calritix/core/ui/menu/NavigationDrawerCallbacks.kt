package se.belleto.calritix.core.ui.menu

import androidx.drawerlayout.widget.DrawerLayout
import se.belleto.calritix.core.runtime.MainMenuItem

/** An activity with the navigation drawer (the main menu). */
interface NavigationDrawerCallbacks {

    /** The drawer layout of the activity's content, null while it has none. */
    fun getDrawerLayout(): DrawerLayout?

    /** Called when the drawer has closed. */
    fun onNavigationDrawerClosed() {}

    /**
     * Called when the customer picks [menuItem]; true consumes the pick, false lets the drawer
     * open the item's screen.
     */
    fun onMainMenuItemSelected(menuItem: MainMenuItem): Boolean = false
}
