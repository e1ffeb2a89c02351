package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

object CustomerProfileNavigation {

    const val CUSTOMER_PROFILE_ACTIVITY = "se.belleto.calritix.feature.customerprofile.CustomerProfileActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, CUSTOMER_PROFILE_ACTIVITY)

    fun intentFor(context: Context) = createIntent(context)

    fun navigate(context: Context) = createIntent(context)

    /** The customer profile; [showQuickBalance] and [fromStartPage] change nothing of the screen it opens on. */
    fun goTo(context: Context, showQuickBalance: Boolean, fromStartPage: Boolean): Intent = createIntent(context)
}
