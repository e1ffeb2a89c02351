/*
 * Reads the error screen's arguments back from its Bundle. The keys must match the ones its
 * navigation action writes.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.signing.SigningUiArgs

data class SigningErrorFragmentArgs(
    val errorMessage: String,
    val showRetryButton: Boolean,
    val signingUiArgs: SigningUiArgs?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SigningErrorFragmentArgs {
            bundle.classLoader = SigningErrorFragmentArgs::class.java.classLoader
            return SigningErrorFragmentArgs(
                errorMessage = bundle.getString("errorMessage")
                    ?: throw IllegalArgumentException("Required argument \"errorMessage\" is missing"),
                showRetryButton = bundle.getBoolean("showRetryButton"),
                signingUiArgs = BundleCompat.getParcelable(bundle, "signingUiArgs", SigningUiArgs::class.java)
            )
        }
    }
}
