/*
 * Provides the navigation action from this screen to the settings screen and puts the signup Link
 * into the argument bundle.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

/**
 * The private constructor leaves the nested directions class and the companion as the only entry
 * points.
 */
class NewSwishRegistrationFragmentDirections private constructor() {
    data class ToNewSwishSettingsFragment(
        val signupLink: Link
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.toNewSwishSettingsFragment

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The type check runs when the arguments are read: Parcelable is preferred, then
                // Serializable, and otherwise an exception is thrown.
                if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putParcelable("signLink", this.signupLink as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
                    result.putSerializable("signLink", this.signupLink as Serializable)
                } else {
                    throw UnsupportedOperationException(Link::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }

                return result
            }
    }

    companion object
}
