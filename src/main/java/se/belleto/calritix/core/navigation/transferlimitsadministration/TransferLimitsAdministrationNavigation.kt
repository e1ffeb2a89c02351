/*
 * Builds the intent that opens the transfer limits activity, which Navigator.createIntent
 * addresses by the class name held in TRANSFER_LIMITS_ACTIVITY.
 */
package se.belleto.calritix.core.navigation.transferlimitsadministration

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.navigation.Navigator

/** Security: the customer's transfer limits and identification settings. */
object TransferLimitsAdministrationNavigation {

    const val TRANSFER_LIMITS_ACTIVITY =
        "se.belleto.calritix.feature.transferlimitsadministration.TransferLimitsAdministrationActivity"

    fun generateIntent(context: Context): Intent = Navigator.createIntent(context, TRANSFER_LIMITS_ACTIVITY)
}
