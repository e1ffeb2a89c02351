package se.belleto.calritix.core.navigation.swish

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

/** Swish: registering for it, or managing the agreement the customer has. */
object SwishNavigation {

    const val SWISH_ACTIVITY = "se.belleto.calritix.feature.swish.SwishActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, SWISH_ACTIVITY)

    fun generateIntent(context: Context): Intent = createIntent(context)

    /** Swish's first screen: onboarding, or management once the customer has an agreement. */
    fun homeIntent(context: Context): Intent = createIntent(context)
}
