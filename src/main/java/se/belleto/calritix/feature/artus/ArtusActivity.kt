/*
 * Inflates the drawer layout by hand, checks that three fragment containers exist in it, and only
 * then makes it the content view. When the new-navigation config is enabled, it locks the drawer
 * closed and reveals the navigation fragment container. getDrawerLayout looks the drawer up with
 * findViewById, so it finds it only after onCreate has called setContentView.
 */
package se.belleto.calritix.feature.artus

import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.menu.NavigationDrawerCallbacks
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class ArtusActivity : BaseActivity(0), NavigationDrawerCallbacks {

    override fun getDrawerLayout(): DrawerLayout = findViewById(R.id.drawer_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View = layoutInflater.inflate(R.layout.activity_artus, null, false)
        // The cast requires the inflated root to be the DrawerLayout; any other root type throws
        // ClassCastException before the view checks run.
        val layout = view as DrawerLayout
        // Bind the required views; a missing one is reported by its resource name.
        var missingId = R.id.nav_host
        // missingId is advanced just before each check, so the error names the first container
        // that fails. For example, if nav_host exists but navigation_drawer_fragment does not, the
        // message names navigation_drawer_fragment.
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.nav_host) != null) {
            missingId = R.id.navigation_drawer_fragment
            if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.navigation_drawer_fragment) != null) {
                missingId = R.id.navigation_fragment
                val navigationFragment =
                    ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.navigation_fragment)
                if (navigationFragment != null) {
                    // setContentView runs only once all three containers are found.
                    setContentView(layout)
                    if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                        // Locked closed means user swipes cannot open the drawer while the new
                        // navigation is shown.
                        layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        // The container is made visible only here; otherwise it keeps the
                        // visibility the layout gives it.
                        navigationFragment.visibility = View.VISIBLE
                    }
                    return
                }
            }
        }
        // This line is reached only when one of the three lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
