package se.belleto.calritix.feature.postlogin

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

/**
 * The full list of the customer's accounts, by group: a screen that is not in the app. Only its
 * intent is made here, by class name, as the start helpers do for screens still to come.
 */
object GroupAccountsListingActivity {
    fun createIntent(context: Context): Intent =
        Navigator.createIntent(context, "se.belleto.calritix.feature.postlogin.GroupAccountsListingActivity")
}
