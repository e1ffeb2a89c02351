package se.belleto.calritix.core.navigation.swish

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

/** Managing the customer's Swish. */
object SwishNavigation {

    const val SWISH_ACTIVITY = "se.belleto.calritix.feature.swish.SwishActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, SWISH_ACTIVITY)

    fun generateIntent(context: Context): Intent = createIntent(context)
}
