// Stand-in for the member of androidx.navigation:navigation-ui that the app calls (that library is
// not served here).
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

/**
 * Keeps the activity's action bar in step with [navController]: the title is the label of the
 * destination shown (where it has one), and the up arrow shows while there is a screen to go back to.
 */
fun AppCompatActivity.setupActionBarWithNavController(navController: NavController) {
    navController.addOnDestinationChangedListener { controller, destination, _ ->
        destination.label?.let { supportActionBar?.title = it }
        supportActionBar?.setDisplayHomeAsUpEnabled(controller.previousBackStackEntry != null)
    }
}
