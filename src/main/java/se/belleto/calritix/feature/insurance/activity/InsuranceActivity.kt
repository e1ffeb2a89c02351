package se.belleto.calritix.feature.insurance.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.setupToolbar

/**
 * Hosts the insurance screens (insurance_overview_navigation): the overview and the flows it
 * starts. The intent's extras (the start destination, [se.belleto.calritix.core.navigation.InsuranceNavigation.EXTRA_START_NAV_DATA])
 * are the overview's arguments. A screen without a toolbar of its own names its title to the host
 * (`setupAwesomeFragment`, the activity's title), which shows it with the way back while that screen is shown.
 */
class InsuranceActivity : BaseActivity(R.layout.activity_insurance) {

    private val navHost get() = supportFragmentManager.findFragmentById(R.id.insuranceNavHost) as NavHostFragment

    /** The screen that set the title shown (null: none has). */
    private var titledScreen: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app's name is no screen's title.
        title = null
        findViewById<Toolbar>(R.id.insuranceToolbar).setupToolbar(null) { onBackPressedDispatcher.onBackPressed() }
        if (savedInstanceState == null) {
            navHost.navController.setGraph(R.navigation.insurance_overview_navigation, intent.extras)
        }
        navHost.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // A sheet or dialog over a screen leaves the screen's bar as it is.
                if (isScreen(f)) findViewById<View>(R.id.insuranceToolbar).isVisible = f === titledScreen && !title.isNullOrEmpty()
            }
        }, false)
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        val toolbar = findViewById<Toolbar?>(R.id.insuranceToolbar) ?: return
        titledScreen = navHost.childFragmentManager.fragments.lastOrNull(::isScreen)
        toolbar.title = title
        toolbar.isVisible = !title.isNullOrEmpty()
    }

    /** A screen of the graph, not a sheet or dialog over one (the screens, too, are dialog fragments, shown in the container). */
    private fun isScreen(fragment: Fragment) = (fragment as? DialogFragment)?.showsDialog != true
}
