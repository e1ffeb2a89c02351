/*
 * Carries the photoTAN signing view data into its fragment under the single key viewData, which is
 * written and read under the same name.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.lib.signing.viewmodel.PhotoTanSigningViewData

data class PhotoTanSigningFragmentArgs(
    val viewData: PhotoTanSigningViewData
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("viewData", viewData)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhotoTanSigningFragmentArgs {
            // Set first so that the module's Parcelable classes can be unmarshalled.
            bundle.classLoader = PhotoTanSigningFragmentArgs::class.java.classLoader
            // Throws IllegalArgumentException when the view data is missing.
            return PhotoTanSigningFragmentArgs(
                BundleCompat.getParcelable(bundle, "viewData", PhotoTanSigningViewData::class.java)
                    ?: throw IllegalArgumentException("Required argument \"viewData\" is missing")
            )
        }
    }
}
