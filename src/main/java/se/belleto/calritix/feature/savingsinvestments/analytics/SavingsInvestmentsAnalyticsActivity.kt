package se.belleto.calritix.feature.savingsinvestments.analytics

import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.AwesomeFragment

/**
 * Base of the older savings and investments screens: an [AwesomeActivity] whose content is one
 * container of fragments, added once by class name.
 */
abstract class SavingsInvestmentsAnalyticsActivity : AwesomeActivity() {

    /** The scrolling view of the screen, where it has one. */
    var scrollView: View? = null

    /** The ids of the screen's page menus; none by default. */
    open fun getPageIds(): IntArray? = null

    /** A page menu's item was chosen. */
    open fun onPageMenuItemSelected(pageId: Int, menuItem: MenuItem) {}

    open fun isSubmenuVisible(): Boolean = false

    open fun isAnalyticsEnabled(): Boolean = true

    open fun isToolbarCollapsing(): Boolean = true

    /** Whether no fragment tagged [className] is shown yet. */
    fun shouldAddFragment(className: String): Boolean = canAddFragment(className)

    /** Puts [fragment] in [containerId] in place of what it shows, tagged by its class name. */
    fun replaceFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.name)
            .commit()
    }

    /** Adds [fragment] to [containerId], tagged by its class name. */
    fun addFragment(fragment: AwesomeFragment, containerId: Int) {
        addFragment(fragment, containerId, false, true, 0, 0)
    }
}
