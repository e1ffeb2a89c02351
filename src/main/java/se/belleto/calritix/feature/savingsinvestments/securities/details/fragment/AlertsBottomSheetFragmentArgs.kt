/*
 * Reads the alerts sheet's arguments out of a Bundle into one data class. instrumentId and
 * securityName are required, and a missing one throws IllegalArgumentException that names it.
 * securityIdentifierForOrders may be absent, in which case it is null.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/** The arguments of [AlertsBottomSheetFragment], as `SecurityDetailsFragmentDirections.toAlertsBottomSheetFragment` passes them. */
data class AlertsBottomSheetFragmentArgs(
    val instrumentId: String,
    val securityIdentifierForOrders: SecurityIdentifierForOrders?,
    val securityName: String,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlertsBottomSheetFragmentArgs {
            // The class loader is set before reading, so the Bundle can unmarshal the parcelable
            // SecurityIdentifierForOrders with this module's classes.
            bundle.classLoader = AlertsBottomSheetFragmentArgs::class.java.classLoader
            val instrumentId = bundle.getString("instrumentId")
                ?: throw IllegalArgumentException("Argument \"instrumentId\" is missing and does not have an android:defaultValue")
            // From API 33 (TIRAMISU) the typed getParcelable is called. Older releases only have
            // the untyped, deprecated call, hence the suppression.
            val securityIdentifierForOrders = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("securityIdentifierForOrders", SecurityIdentifierForOrders::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("securityIdentifierForOrders")
            }
            val securityName = bundle.getString("securityName")
                ?: throw IllegalArgumentException("Argument \"securityName\" is missing and does not have an android:defaultValue")
            return AlertsBottomSheetFragmentArgs(instrumentId, securityIdentifierForOrders, securityName)
        }
    }
}
