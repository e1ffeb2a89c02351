/*
 * Builds an intent for one activity, named by the class-name string below, through
 * Navigator.createIntent.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

const val QUATEVIO_ACTIVITY = "se.belleto.calritix.feature.quatevio.QuateVioActivity"

/** The children's services overview. */
fun quateVioNavigationIntent(context: Context): Intent = Navigator.createIntent(context, QUATEVIO_ACTIVITY)
