/*
 * Hosts the pension calculator screens in a layout with a drawer. When the new-navigation flag is
 * on, onCreate locks that drawer closed and shows the navigation fragment instead. It implements
 * the drawer callbacks so that fragments can reach the drawer through getDrawerLayout.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.activity

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.MainMenuItem
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityActivityBackStack
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class NewPensionCalculatorActivity : BaseActivity(R.layout.activity_pension_new_calculator), NavigationDrawerCallbacks {

    init {
        InitialAccessibilityActivityBackStack(this)
    }

    override fun onNavigationDrawerClosed() {
    }

    /**
     * Returns null when the layout has no drawer_layout view, so callers must use safe calls.
     */
    override fun getDrawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            getDrawerLayout()?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            findViewById<View>(R.id.navigation_fragment).isVisible = true
        }
    }

    override fun onMainMenuItemSelected(menuItem: MainMenuItem): Boolean {
        super.onMainMenuItemSelected(menuItem)
        return false
    }
}
