/*
 * Builds the navigation action from the same-device signing screen to the signing error screen. It
 * packs the error message, the retry flag and the optional signing UI args into a Bundle under
 * fixed string keys, which the destination must read back under the same names.
 */
package se.belleto.calritix.lib.signing.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.signing.SigningUiArgs

public class BankIdSameDeviceSigningFragmentDirections private constructor() {

    public data class ToSigningErrorFragment(
        private val errorMessage: String,
        private val showRetryButton: Boolean,
        private val signingUiArgs: SigningUiArgs?
    ) : NavDirections {
        override val actionId: Int = R.id.toSigningErrorFragment

        /**
         * A getter, so each access builds a new Bundle from the current field values.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("errorMessage", errorMessage)
                putBoolean("showRetryButton", showRetryButton)
                // Stored as whichever bundle type SigningUiArgs supports
                if (Parcelable::class.java.isAssignableFrom(SigningUiArgs::class.java)) {
                    putParcelable("signingUiArgs", signingUiArgs as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(SigningUiArgs::class.java)) {
                    // If SigningUiArgs is neither Parcelable nor Serializable, no signingUiArgs
                    // key is written at all.
                    putSerializable("signingUiArgs", signingUiArgs as Serializable?)
                }
            }
    }

    public companion object
}
