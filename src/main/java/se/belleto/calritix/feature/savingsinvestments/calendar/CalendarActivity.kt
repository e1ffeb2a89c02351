/*
 * Hosts the calendar screen. onCreate inflates the layout and stores its binding, which
 * getDrawerLayout reads. When the new-navigation flag is on, onCreate locks the drawer closed and
 * shows the navigation fragment. It then registers the edge-to-edge callbacks on the nav host's
 * child fragment manager, so every fragment shown in the calendar graph receives them. onDestroy
 * clears the binding.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks
import se.belleto.calritix.feature.savingsinvestments.databinding.ActivityCalendarBinding
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

internal class CalendarActivity : BaseActivity(0), NavigationDrawerCallbacks {

    private var binding: ActivityCalendarBinding? = null
    /**
     * Returns null before onCreate stores the binding and after onDestroy clears it, so a caller
     * opening the drawer then does nothing.
     */
    override fun getDrawerLayout(): DrawerLayout? = binding?.calendarDrawerLayout

    /**
     * The predicate given to the shared extension returns true for every call.
     */
    private val edgeToEdgeFragmentCallbacks = createSavingsEdgeToEdgeFragmentLifecycleCallbacks { true }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityCalendarBinding.inflate(layoutInflater).apply {
            if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                // Locked closed, the drawer cannot be opened by swiping while the new navigation
                // is shown.
                calendarDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                navigationFragment.visibility = View.VISIBLE
            }
        }.also {
            // The binding is stored before setContentView, so getDrawerLayout already has a layout
            // once the content view is set.
            binding = it
            setContentView(it.root)
        }

        (supportFragmentManager.findFragmentById(R.id.nav_host_calendar) as? NavHostFragment)?.let {
            // The true flag registers the callbacks recursively, so fragments nested inside
            // destinations get them too; if the found fragment is not a NavHostFragment, nothing
            // is registered.
            it.childFragmentManager.registerFragmentLifecycleCallbacks(edgeToEdgeFragmentCallbacks, true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, getDrawerLayout returns null and the activity no longer references the
        // destroyed views.
        binding = null
    }
}
