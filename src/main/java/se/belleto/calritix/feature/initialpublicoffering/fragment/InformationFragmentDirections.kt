/*
 * Describes the move from the information screen to sign-up as an action id plus a Bundle that
 * carries the offering extras under the key ipoExtras.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras

class InformationFragmentDirections private constructor() {
    data class ToSignUpFragment(
        val ipoExtras: InitialPublicOfferingIntentExtras
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toSignUpFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is on the declared class, not on the value, so the same branch is
                // taken every time. Parcelable wins when a type is both.
                if (Parcelable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
                    result.putParcelable("ipoExtras", this.ipoExtras as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(InitialPublicOfferingIntentExtras::class.java)) {
                    result.putSerializable("ipoExtras", this.ipoExtras as Serializable)
                } else {
                    // Reached only when the extras type is neither Parcelable nor Serializable.
                    throw UnsupportedOperationException(InitialPublicOfferingIntentExtras::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object
}
