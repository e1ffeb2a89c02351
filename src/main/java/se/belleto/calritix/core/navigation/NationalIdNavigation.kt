/*
 * Builds the intent for the citizenship and national identity activity by class name through
 * Navigator; generateIntent is only a second name for createIntent.
 */
package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The customer's citizenships and national identity numbers. */
object NationalIdNavigation {

    const val NATIONAL_ID_ACTIVITY = "se.belleto.calritix.feature.nationalid.NationalIdActivity"

    fun createIntent(context: Context): Intent = Navigator.createIntent(context, NATIONAL_ID_ACTIVITY)

    fun generateIntent(context: Context): Intent = createIntent(context)
}
