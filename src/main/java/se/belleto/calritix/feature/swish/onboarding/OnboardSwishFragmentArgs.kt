/*
 * Carries the Swish start link into the onboarding start screen, writing it to a bundle under
 * "swishLink" and reading it back.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the onboarding start: the session's Swish start link. */
data class OnboardSwishFragmentArgs(val swishLink: Link) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("swishLink", swishLink) }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): OnboardSwishFragmentArgs {
            // Sets the class loader so the Link parcelable can be read; a missing link fails with
            // IllegalArgumentException.
            bundle.setClassLoader(OnboardSwishFragmentArgs::class.java.classLoader)
            val swishLink = requireNotNull(bundle.getParcelable<Link>("swishLink")) { "Argument \"swishLink\" is missing" }
            return OnboardSwishFragmentArgs(swishLink)
        }
    }
}
