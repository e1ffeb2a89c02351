/*
 * Carries the security-token signing view data into its fragment under one Bundle key, which
 * toBundle and fromBundle must keep alike.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.signing.viewmodel.NumericSecurityTokenSigningViewData

data class NumericSecurityTokenSigningFragmentArgs(
    val viewData: NumericSecurityTokenSigningViewData
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("viewData", viewData)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NumericSecurityTokenSigningFragmentArgs {
            // Set first so the module's Parcelable view data can be unmarshalled.
            bundle.classLoader = NumericSecurityTokenSigningFragmentArgs::class.java.classLoader
            // The view data is required; a Bundle without it throws IllegalArgumentException.
            return NumericSecurityTokenSigningFragmentArgs(
                BundleCompat.getParcelable(bundle, "viewData", NumericSecurityTokenSigningViewData::class.java)
                    ?: throw IllegalArgumentException("Required argument \"viewData\" is missing")
            )
        }
    }
}
