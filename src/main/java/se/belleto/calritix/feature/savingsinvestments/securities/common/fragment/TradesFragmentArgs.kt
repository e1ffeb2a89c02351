/*
 * Turns the navigation bundle of the trades list back into a typed value; instrumentId is required
 * and has no default to fall back on.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The argument of [TradesFragment]: the security whose day's trades it lists (`toTradesFragment`). */
data class TradesFragmentArgs(val instrumentId: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TradesFragmentArgs {
            bundle.classLoader = TradesFragmentArgs::class.java.classLoader
            // A bundle without instrumentId fails here with an IllegalArgumentException rather
            // than giving an empty id.
            val instrumentId = bundle.getString("instrumentId")
                ?: throw IllegalArgumentException("Argument \"instrumentId\" is missing and does not have an android:defaultValue")
            return TradesFragmentArgs(instrumentId)
        }
    }
}
