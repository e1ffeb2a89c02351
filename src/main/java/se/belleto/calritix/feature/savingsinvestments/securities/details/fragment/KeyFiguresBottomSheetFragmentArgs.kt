/*
 * Reads the key figures sheet's single required argument, securityId, from a Bundle.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The argument of [KeyFiguresBottomSheetFragment]: the security whose company's key figures it shows. */
data class KeyFiguresBottomSheetFragmentArgs(val securityId: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): KeyFiguresBottomSheetFragmentArgs {
            bundle.classLoader = KeyFiguresBottomSheetFragmentArgs::class.java.classLoader
            // A missing or null securityId throws IllegalArgumentException naming the argument.
            val securityId = bundle.getString("securityId")
                ?: throw IllegalArgumentException("Argument \"securityId\" is missing and does not have an android:defaultValue")
            return KeyFiguresBottomSheetFragmentArgs(securityId)
        }
    }
}
